package app.core.common.ui.dial;

import android.media.ToneGenerator;

import ws.cysano.im.ui.telvivex.PrivateDialActivity;

/**
 * Plays one key's DTMF tone (ToneGenerator.TONE_DTMF_0 to 9 are 0 to 9).
 */
public class DtmfToneRunnable implements Runnable {
    public static final int TONE_LENGTH_MS = 150;
    public final PrivateDialActivity activity;
    public final int tone;

    public DtmfToneRunnable(PrivateDialActivity activity, int tone) {
        this.activity = activity;
        this.tone = tone;
    }

    @Override
    public void run() {
        synchronized (PrivateDialActivity.accessLock(activity)) {
            ToneGenerator generator = PrivateDialActivity.accessToneGenerator(activity);
            if (generator != null) {
                generator.startTone(tone, TONE_LENGTH_MS);
            }
        }
    }
}
