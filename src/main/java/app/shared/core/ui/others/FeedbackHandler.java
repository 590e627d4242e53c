package app.shared.core.ui.others;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.FeedbackActivity;

/** Once the feedback is taken, the waiting dialog closes and the mail to the support address opens. */
public class FeedbackHandler extends Handler {
    public static final int WHAT_COMPOSE = 1;
    private final FeedbackActivity activity;

    public FeedbackHandler(FeedbackActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WHAT_COMPOSE) {
            if (FeedbackActivity.getProgressDialog(activity) != null) {
                FeedbackActivity.getProgressDialog(activity).dismiss();
                FeedbackActivity.setProgressDialog(activity, null);
            }
            FeedbackActivity.composeEmailFor(activity, new String[]{activity.getString(R.string.feedback_email)},
                    activity.getString(R.string.feedback_subject), (String) msg.obj);
        }
    }
}
