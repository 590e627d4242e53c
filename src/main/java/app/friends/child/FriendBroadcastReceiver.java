/*
 * Keeps a friend fragment in step with app-wide broadcasts. A contacts update refreshes the friend
 * list. A friend-list change reloads the invite list and redraws the adapter. An invite device ID
 * result closes the waiting dialog and opens a share chooser. Each branch reads and writes
 * fragment state through FriendChildFragment's static accessors.
 */
package app.friends.child;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.broadcast.BroadcastActions;
import app.model.AppSession;
import app.util.StringUtils;

import app.telvivex.db.PreferenceHelper;

import ws.cysano.cmn.R;

public class FriendBroadcastReceiver extends BroadcastReceiver {
    public final FriendChildFragment fragment;

    public FriendBroadcastReceiver(FriendChildFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(BroadcastActions.ACTION_CONTACTS_UPDATED.equals(action)) {
            // The current contacts are passed back to updateContacts only when present, and the
            // list refresh runs in either case.
            if(AppSession.getInstance().getContacts() != null) {
                AppSession.getInstance().updateContacts(AppSession.getInstance().getContacts());
            }

            FriendChildFragment.refreshFriendListOf(fragment);
        }
        else if(BroadcastActions.ACTION_FRIEND_LIST_CHANGED.equals(intent.getAction())) {
            // The stored flag is always set to true whenever the friend list changes.
            PreferenceHelper.putBoolean("InNOFriend", true, this.fragment.getActivity());
            // The invite list is reloaded from the session before the refresh and
            // notifyDataSetChanged, so the adapter draws the new invite data.
            FriendChildFragment.setInviteList(fragment, FriendChildFragment.getAppSession(fragment).getInviteFriendList());
            FriendChildFragment.refreshFriendListOf(fragment);
            FriendChildFragment.getAdapter(fragment).notifyDataSetChanged();
        }
        else if("action_get_invite_deviceid_result".equals(action)) {
            Bundle extras = intent.getExtras();
            // A result counts only while the fragment is marked as inviting. Clearing the mark
            // first means a second result broadcast does nothing.
            if(extras != null && FriendChildFragment.isInviting(fragment)) {
                FriendChildFragment.setInviting(fragment, false);
                String deviceId = extras.getString("deviceID");
                // The dialog is dismissed only if it exists, is showing and its activity is not
                // finishing.
                if(FriendChildFragment.getDialogHelper(fragment) != null && FriendChildFragment.getDialogHelper(fragment).isShowing() && !this.fragment.getActivity().isFinishing()) {
                    FriendChildFragment.getDialogHelper(fragment).dismiss();
                }

                // With an empty device ID the dialog is still closed and the inviting mark
                // cleared, but no share sheet opens.
                if(!StringUtils.isEmpty(deviceId)) {
                    String shareText = this.fragment.getActivity().getResources().getString(R.string.invite_friend_share_text, deviceId);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                    shareIntent.setType("text/plain");
                    // The chooser is created with a null title.
                    shareIntent = Intent.createChooser(shareIntent, null);
                    this.fragment.startActivity(shareIntent);
                }
            }
        }
    }
}
