/*
 * View click handler that closes VoiceMailSetActivity by calling finish on it, whichever view was
 * clicked.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.VoiceMailSetActivity;

public class FinishClickListener implements View.OnClickListener {
    public final VoiceMailSetActivity activity;
    public FinishClickListener(VoiceMailSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
