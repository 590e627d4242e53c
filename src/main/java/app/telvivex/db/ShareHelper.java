package app.telvivex.db;

import android.content.Context;
import app.model.contact.ContactPhone;
import app.client.base.model.contact.FriendContact;
import app.model.AppSession;

/** The contacts behind text-message conversations. */
public class ShareHelper {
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
