/*
 * Task callback that, when a contact task reports a result, hands the stored activity, user id
 * string and new-user flag to the activity's static result handler.
 */
package app.friends.child;

import ws.cysano.im.ui.newfriends.SearchContactFriendActivity;
import app.main.core.task.ContactCallbacks;

public class ContactActionCallback implements ContactCallbacks.TaskCallback {
    public final SearchContactFriendActivity activity;
    public final String multipleUserId;
    public final boolean newUser;

    public ContactActionCallback(SearchContactFriendActivity activity,String multipleUserId, boolean newUser) {
        this.activity = activity;
        this.multipleUserId = multipleUserId;
        this.newUser = newUser;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        // The result object is not read. Only the values captured at construction reach the
        // handler.
        SearchContactFriendActivity.handleContactResult(activity,multipleUserId, newUser);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean failed) {
    }
}
