/*
 * Reports a finished contacts task to PrivateSelectContactsActivity: the single-argument onResult
 * passes the activity to onContactsTaskFinished without looking at the result.
 */
package app.telvivex.handlers;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.telvivex.PrivateSelectContactsActivity;

public class ContactsSelectCallback implements ContactCallbacks.TaskCallback {
    public final PrivateSelectContactsActivity activity;

    public ContactsSelectCallback(PrivateSelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        PrivateSelectContactsActivity.onContactsTaskFinished(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean hasMoreData) {
    }
}
