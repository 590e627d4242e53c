/*
 * Handles clicks for three views on the search contact friend screen: opening profile editing, the
 * private-number dial flow, and retrying a lost connection. A rapid-click guard runs before any
 * view is examined. The dial flow picks the dialer, a used-up dialog, the private number manager
 * or a network error dialog. The choice depends on whether the user has private numbers, how many
 * still have minutes, and whether the session is online.
 */
package app.friends.child;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import app.telvivex.db.TelviVexTable;
import app.main.core.model.privatenumber.PrivateNumberState;
import app.model.AppSession;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.util.ActivityChecks;
import app.im.core.util.ClickGuard;
import app.util.Logger;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.newfriends.SearchContactFriendActivity;
import ws.cysano.im.ui.telvivex.PrivateDialActivity;
import ws.cysano.im.ui.user.MyProfileEditActivity;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

public class FriendClickListener implements View.OnClickListener {
    /**
     * Screen that launches every intent and whose static helpers hold the pending intent and the
     * connection state.
     */
    public final SearchContactFriendActivity activity;

    public FriendClickListener(SearchContactFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returns without acting when the guard flags the click as rapid, using a 1000 ms window.
        if (ClickGuard.isRapidClick(1000L)) return;

        switch (v.getId()) {
            case R.id.friends_child_relative:
                if (!ClickGuard.isFastClick()) {
                    Intent intent = new Intent(activity, MyProfileEditActivity.class);
                    // The intent is stored on the activity and read back, so the started intent is
                    // whatever the activity holds at that moment. Request code 2 identifies the
                    // result when it returns to the activity.
                    SearchContactFriendActivity.setPendingIntent(activity, intent);
                    Intent itt = SearchContactFriendActivity.getPendingIntent(activity);
                    activity.startActivityForResult(itt, 2);
                }
                break;

            case R.id.friends_dial_child_relative:
                if (PrivateNumberState.hasTelviVex()) {
                    ArrayList phoneListWithAvailableMin = TelviVexTable.queryPhoneNumbers(
                            String.valueOf(AppSession.getInstance().getUserId()), "query_min");

                    Logger.log("FriendActivity", "phoneListWithAvailableMin:" + phoneListWithAvailableMin.size());
                    // An empty list means no number has minutes left, so the user gets a dialog
                    // instead of the dialer.
                    if (phoneListWithAvailableMin.size() > 0) {
                        Intent intent = new Intent(activity, PrivateDialActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // The call-blocked check guards only the dialog path. With minutes left,
                        // the dialer opens without it.
                        if (ActivityChecks.isCallBlocked(
                                activity)) {
                            return;
                        }
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                        alertDialogBuilder.setTitle(R.string.main_system_tip);
                        alertDialogBuilder.setMessage(R.string.friend_all_phone_usedup_expired);

                        alertDialogBuilder.setPositiveButton(R.string.ok, new UsedUpDialogListener(this));

                        alertDialogBuilder.show();
                    }
                } else {
                    // Without private numbers, an online user goes to the manager screen, still
                    // subject to the call-blocked check. Offline users get a network error dialog
                    // whose OK does nothing further.
                    if (AppSession.getInstance().isOnline()) {
                        if (ActivityChecks.isCallBlocked(
                                activity)) {
                            return;
                        }
                        Intent intent = new Intent(activity, PrivatePhoneNumberManagerActivity.class);
                        SearchContactFriendActivity.setPendingIntent(activity, intent);
                        Intent itt = SearchContactFriendActivity.getPendingIntent(activity);
                        activity.startActivity(itt);
                    } else {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                        alertDialogBuilder.setTitle(R.string.net_error_title);
                        alertDialogBuilder.setMessage(R.string.net_error2);
                        alertDialogBuilder.setPositiveButton(R.string.ok, null);
                        alertDialogBuilder.show();
                    }
                }
                break;

            case R.id.myfriend_disconnect_btn_relative:
                // Reconnects only when the state is 0 and reconnection is allowed. The status text
                // changes to connecting before any outcome is known.
                if (SearchContactFriendActivity.getConnectionInfo(activity).connectState == 0
                        && SearchContactFriendActivity.getConnectionInfo(activity).canReconnect) {
                    SearchContactFriendActivity.reconnect(activity);
                    SearchContactFriendActivity.getConnectStatusView(activity).setText(R.string.friends_connecting);
                }
                break;
        }
    }
}
