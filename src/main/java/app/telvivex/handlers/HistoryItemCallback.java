/*
 * Carries a phone number and a history entry through a contacts task. When the single-argument
 * onResult fires, it passes them with the activity to PrivateHistoryActivity.handleHistoryResult
 * and does not inspect the result.
 */
package app.telvivex.handlers;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.ui.telvivex.PrivateHistoryActivity;

public class HistoryItemCallback implements ContactCallbacks.TaskCallback {
    public final PrivateHistoryActivity activity;
    public final String phoneNumber;
    public final HistoryBean history;

    public HistoryItemCallback(PrivateHistoryActivity activity, String phoneNumber, HistoryBean history) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.history = history;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        PrivateHistoryActivity.handleHistoryResult(activity, phoneNumber, history);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean hasMoreData) {
    }
}
