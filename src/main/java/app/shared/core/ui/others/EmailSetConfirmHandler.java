package app.shared.core.ui.others;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.EmailSetConfirmActivity;

/** The server's answer to the new email: when refused, the profile keeps its old address. */
public class EmailSetConfirmHandler extends Handler {
    private final EmailSetConfirmActivity activity;

    public EmailSetConfirmHandler(EmailSetConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 22) {
            EmailSetConfirmActivity.getProfile(activity).email = EmailSetConfirmActivity.getOldEmail(activity);
            Toast.makeText(activity, R.string.email_set_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
