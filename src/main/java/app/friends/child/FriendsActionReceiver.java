/*
 * Refreshes the contact list fragment on contact and friend broadcasts. The three friend actions
 * first set the stored InNOFriend preference to true. The friend-list-changed action also reloads
 * the fragment's list from its data manager and notifies the adapter.
 */
package app.friends.child;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.broadcast.BroadcastActions;
import app.telvivex.db.PreferenceHelper;
import app.model.AppSession;

public class FriendsActionReceiver extends BroadcastReceiver {

    public final FriendChildContactFragment host;

    public FriendsActionReceiver(FriendChildContactFragment host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (BroadcastActions.ACTION_CONTACTS_UPDATED.equals(action)) {
            // Passes the session's own contact list back into updateContacts, only when one
            // exists. The refresh runs either way.
            if (AppSession.getInstance().getContacts() != null) {
                AppSession.getInstance().updateContacts(AppSession
                        .getInstance().getContacts());
            }
            FriendChildContactFragment.refreshContactsStatic(host);

        } else if (BroadcastActions.ACTION_FRIEND_LIST_CHANGED.equals(intent.getAction())) {
            PreferenceHelper.putBoolean("InNOFriend", true, host.getActivity());

            // The list is replaced before the refresh and the adapter notification, so both see
            // the data manager's contacts.
            FriendChildContactFragment.setContactList(host,
                    FriendChildContactFragment.getDataManagerStatic(host).getContacts());
            FriendChildContactFragment.refreshContactsStatic(host);
            FriendChildContactFragment.getContactAdapterStatic(host).notifyDataSetChanged();

        } else if (BroadcastActions.ACTION_FRIEND_ADDED.equals(action)) {
            PreferenceHelper.putBoolean("InNOFriend", true, host.getActivity());
            FriendChildContactFragment.refreshContactsStatic(host);

        } else if (BroadcastActions.ACTION_FRIEND_REMOVED.equals(action)) {
            PreferenceHelper.putBoolean("InNOFriend", true, host.getActivity());
            FriendChildContactFragment.refreshContactsStatic(host);
        }
    }
}
