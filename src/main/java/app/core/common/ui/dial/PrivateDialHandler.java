package app.core.common.ui.dial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ws.cysano.im.ui.telvivex.PrivateDialActivity;

/**
 * Puts a number handed to the dial pad (a String in msg.obj) into its buffer and its field.
 */
public class PrivateDialHandler extends Handler {
    public final PrivateDialActivity activity;

    public PrivateDialHandler(PrivateDialActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof String) {
            String number = PrivateDialActivity.accessSetPhoneNumber(activity, (String) msg.obj);
            PrivateDialActivity.accessPhoneEditText(activity).setText(activity.formatNumber(number));
        }
    }
}
