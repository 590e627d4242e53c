package app.shared.core.ui.others;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.telvivex.db.PrefKeys;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.EmailSetConfirmActivity;

/** The server's answer to the new email: when refused, the profile and the stored email keep the old address. */
public class EmailSetConfirmHandler extends Handler {
    private final EmailSetConfirmActivity activity;

    public EmailSetConfirmHandler(EmailSetConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 22) {
            EmailSetConfirmActivity.getProfile(activity).email = EmailSetConfirmActivity.getOldEmail(activity);
            PrefKeys.putString(PrefKeys.EMAIL, EmailSetConfirmActivity.getOldEmail(activity), activity);
            Toast.makeText(activity, R.string.email_set_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
