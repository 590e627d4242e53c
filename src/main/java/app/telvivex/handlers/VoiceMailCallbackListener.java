/*
 * Passes completion of a contacts task to VoiceMailSetActivity.onVoiceMailCallback without reading
 * the result. The hasMoreData variant is empty, so paged results never reach the activity.
 */
package app.telvivex.handlers;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.telvivex.VoiceMailSetActivity;

public class VoiceMailCallbackListener implements ContactCallbacks.TaskCallback {
    public final VoiceMailSetActivity activity;
    public VoiceMailCallbackListener(VoiceMailSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        VoiceMailSetActivity.onVoiceMailCallback(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean hasMoreData) {
    }
}
