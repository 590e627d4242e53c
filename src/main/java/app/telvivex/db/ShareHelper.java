package app.telvivex.db;

import android.content.Context;

import app.client.base.model.contact.FriendContact;
import app.model.AppSession;
import app.model.contact.ContactPhone;
import app.util.CallLauncher;
import ws.cysano.cmn.R;

/** Invitations to the app by text message, and the contacts behind text-message conversations. */
public class ShareHelper {

    /** Opens a text message to the number inviting them, with the user's id in it. */
    public static void inviteByPhone(Context context, String phoneNumber) {
        String text = context.getString(R.string.invite_message_content,
                String.valueOf(AppSession.getInstance().getMyProfile().publicId));
        CallLauncher.sendSms(phoneNumber, text, context);
    }

    /** The device contact with the number, for a conversation by text message; null when none has it. */
    public static FriendContact findFriend(String number, int authorityId, Context context) {
        String digits = number.replaceAll("[^0-9]", "");
        for (FriendContact contact : AppSession.getInstance().getContacts()) {
            for (ContactPhone phone : contact.phoneNumbers) {
                if (digits.equals(phone.number.replaceAll("[^0-9]", ""))) {
                    return contact;
                }
            }
        }
        return null;
    }
}
