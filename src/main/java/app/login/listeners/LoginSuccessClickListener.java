/*
 * Title-bar click handler for the successful-login list. When ActivityLauncher allows the current
 * login type, it enters edit mode and swaps the title's right-hand area for the done view. Whether
 * or not that applies, it then resolves the list's source and pushes the items back into the
 * adapter.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.cmn.R;
import app.telvivex.db.ActivityLauncher;
import app.model.AppSession;

import ws.cysano.im.ui.login_registe.LoginSuccessListActivity;

public class LoginSuccessClickListener implements View.OnClickListener {

    public final LoginSuccessListActivity activity;

    public LoginSuccessClickListener(LoginSuccessListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int loginType = AppSession.getInstance().getLoginType();
        if (ActivityLauncher.canOpen(loginType, activity)) {
            LoginSuccessListActivity.setEditMode(activity);
            activity.findViewById(R.id.common_title_right_tv_rl).setVisibility(View.GONE);
            LoginSuccessListActivity.getDoneView(activity).setVisibility(View.VISIBLE);
        }
        // Runs on every click, whether or not edit mode was entered, so the adapter is always
        // refilled and redrawn from the activity's current items.
        LoginSuccessListActivity.setSource(activity, ActivityLauncher.resolveSource(activity, loginType, null));
        LoginSuccessListActivity.getAdapter(activity).setItems(LoginSuccessListActivity.getItems(activity));
        LoginSuccessListActivity.getAdapter(activity).notifyDataSetChanged();
    }
}
