package app.shared.core.ui.others;

import android.os.Message;

import ws.cysano.im.ui.others.FeedbackActivity;

/** Takes the typed feedback off the screen and hands it to the screen's handler to mail. */
public class FeedbackSendRunnable implements Runnable {
    private final FeedbackActivity activity;

    public FeedbackSendRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = FeedbackActivity.getHandler(activity).obtainMessage(FeedbackHandler.WHAT_COMPOSE,
                FeedbackActivity.getFeedbackEdit(activity).getText().toString().trim());
        FeedbackActivity.getHandler(activity).sendMessage(msg);
    }
}
