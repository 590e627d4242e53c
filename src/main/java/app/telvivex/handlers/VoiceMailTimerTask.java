/*
 * Timer task that passes each tick to VoiceMailSetActivity.onTimerTick; it runs on the Timer's own
 * thread, not the main thread.
 */
package app.telvivex.handlers;

import java.util.TimerTask;

import ws.cysano.im.ui.telvivex.VoiceMailSetActivity;

public class VoiceMailTimerTask extends TimerTask {
    public final VoiceMailSetActivity activity;

    public VoiceMailTimerTask(VoiceMailSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VoiceMailSetActivity.onTimerTick(activity);
    }
}
