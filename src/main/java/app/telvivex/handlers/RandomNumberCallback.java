/*
 * Passes completion of a contacts task to PrivateGetAPhoneNumberActivity.onTaskFinished without
 * reading the result. The hasMoreData variant is empty, so only single-argument results reach the
 * activity.
 */
package app.telvivex.handlers;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.telvivex.PrivateGetAPhoneNumberActivity;

public class RandomNumberCallback implements ContactCallbacks.TaskCallback {
    public final PrivateGetAPhoneNumberActivity activity;

    public RandomNumberCallback(PrivateGetAPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        PrivateGetAPhoneNumberActivity.onTaskFinished(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean hasMoreData) {
    }
}
