/*
 * Counts down for the MC vanity-number screen, writing the remaining time into its countTimeView
 * on each tick.
 */
package app.telvivex.callback;

import android.os.CountDownTimer;

import app.util.DateUtil;

import ws.cysano.im.ui.telvivex.version1.PrivateMCVanityNumberDetentionActivity;

/**
 * countdown timer. shows the remaining time and finishes the activity when it runs out.
 * 
 */
public class McVanityCountdownTimer extends CountDownTimer {
    public final PrivateMCVanityNumberDetentionActivity activity;
    
    public McVanityCountdownTimer(PrivateMCVanityNumberDetentionActivity activity, long millisInFuture,
            long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        // The final text is written before finish(), so the view shows all zeros in case it is
        // still on screen.
        this.activity.countTimeView.setText("00:00:00");
        this.activity.finish();
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds are kept by truncation; for example, 3,599,999 ms becomes 3599 seconds.
        int seconds = (int) (millisUntilFinished / 1000);
        String timer = DateUtil.formatSeconds(seconds);
        this.activity.countTimeView.setText(timer);
    }
    
}
