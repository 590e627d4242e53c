package app.model.contact;

import java.util.LinkedList;

import app.client.base.model.contact.FriendContact;

/** The device's contacts, as the session last read them. */
public class ContactList extends LinkedList<FriendContact> {

    public FriendContact findContact(long id) {
        for (FriendContact c : this) {
            if (c.roomId == id) {
                return c;
            }
        }
        return null;
    }

    public FriendContact findByPhoneNumber(String number) {
        for (FriendContact c : this) {
            for (ContactPhone phone : c.phoneNumbers) {
                if (phone.number != null && phone.number.equals(number)) {
                    return c;
                }
            }
        }
        return null;
    }
}
