package app.telvivex.db;

import android.content.Context;

import app.model.AppSession;
import app.util.CallLauncher;
import ws.cysano.cmn.R;

/** Invitations to the app, by text message. */
public class ShareHelper {

    /** Opens a text message to the number inviting them, with the user's id in it. */
    public static void inviteByPhone(Context context, String phoneNumber) {
        String text = context.getString(R.string.invite_message_content,
                String.valueOf(AppSession.getInstance().getMyProfile().publicId));
        CallLauncher.sendSms(phoneNumber, text, context);
    }
}
