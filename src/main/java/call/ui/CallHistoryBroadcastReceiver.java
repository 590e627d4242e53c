/*
 * Maps broadcasts that concern the call history screen onto fragment updates. History updates
 * reload and redraw the list, and the package-detail and refresh actions redraw it. A state update
 * reapplies the fragment's current state, and a main tab switch notifies the fragment. The
 * dial-local-number action clicks the dial button, opens the private dial screen, or shows a
 * network error.
 */
package call.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.broadcast.BroadcastActions;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.model.privatenumber.ActionNames;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.PrivateDialActivity;

public class CallHistoryBroadcastReceiver extends BroadcastReceiver {
    public final CallHistoryManagerFragment fragment;

    public CallHistoryBroadcastReceiver(CallHistoryManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("ws.cysano.im.model.constant.ACTION_UPDATE_PSTN_CALL_HISTORY") || action.equals("ws.cysano.im.model.constant.ACTION_UPDATE_VOIP_CALL_HISTORY") || action.equals(BroadcastActions.ACTION_HISTORY_UPDATED)) {
            // The PSTN, VoIP and generic history updates share one path: refresh the history
            // first, then redraw the view.
            CallHistoryManagerFragment.refreshHistory(this.fragment);
            CallHistoryManagerFragment.refreshView(this.fragment);
        } else if (action.equals("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS")) {
            CallHistoryManagerFragment.refreshView(this.fragment);
            CallHistoryManagerFragment.updatePackageDetails(this.fragment);
        } else if (action.equals(BroadcastActions.ACTION_REFRESH)) {
            CallHistoryManagerFragment.refreshView(this.fragment);
        } else if (BroadcastActions.ACTION_STATE_UPDATED.equals(action)) {
            // The fragment's own current state is read and passed straight back into applyState,
            // so it runs again with unchanged input.
            CallHistoryManagerFragment.applyState(this.fragment, CallHistoryManagerFragment.getCurrentState(this.fragment));
        } else if ("ws.cysano.im.model.constant.ACTION_SWITCH_MAIN_TAB_HOST".equals(action)) {
            CallHistoryManagerFragment.onMainTabSwitched(this.fragment);
        } else if (!"action_guide_page_call_view_change".equals(action) && ActionNames.ACTION_DIAL_LOCAL_NUMBER.equals(action)) {
            String phoneNumb = intent.getStringExtra(ActionNames.EXTRA_LOCAL_NUMBER);
            // When the extra holds no number, the dial button is clicked programmatically instead
            // of dialing.
            if (StringUtils.isEmpty(phoneNumb)) {
                CallHistoryManagerFragment.getDialButton(this.fragment).performClick();
            } else if (CallHistoryManagerFragment.getSession(this.fragment).connected) {
                Intent intent2 = new Intent(this.fragment.getActivity(), PrivateDialActivity.class);
                intent2.putExtra("localPhoneNumber", phoneNumb);
                this.fragment.startActivity(intent2);
                CallHistoryManagerFragment.overrideTransition(this.fragment, R.anim.push_left_in, R.anim.push_left_out);
            } else {
                // When the session is not connected, an error alert is shown whose OK button has
                // no listener attached.
                AlertDialogBuilder aLDlgBuilder = new AlertDialogBuilder(this.fragment.getActivity());
                aLDlgBuilder.setTitle(R.string.net_error_title);
                aLDlgBuilder.setMessage(R.string.net_error2);
                aLDlgBuilder.setPositiveButton(R.string.ok, null);
                aLDlgBuilder.show();
            }
        }
    }
}
