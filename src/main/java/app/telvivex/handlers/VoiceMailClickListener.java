/*
 * Click handler that sends any click on its view to VoiceMailSetActivity.onRecordClick and leaves
 * the recording logic to that method.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.VoiceMailSetActivity;

public class VoiceMailClickListener implements View.OnClickListener {
    public final VoiceMailSetActivity activity;
    public VoiceMailClickListener(VoiceMailSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VoiceMailSetActivity.onRecordClick(activity);
    }
}
