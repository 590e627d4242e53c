package app.common.core.model.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.client.base.model.contact.FriendContact;
import app.model.contact.ContactPhone;

/**
 * Reads the device's contacts, with their phone numbers, from the Contacts provider.
 */
public class ContactProvider {

    /** Every contact, numbers included; empty when the provider gives nothing. */
    public static ArrayList<FriendContact> getContacts(Context context) {
        Map<Long, FriendContact> contacts = new LinkedHashMap<>();
        try (Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_ID}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                FriendContact contact = new FriendContact();
                contact.roomId = c.getLong(0);
                contact.name = c.getString(1);
                contact.photoId = c.getLong(2);
                contacts.put(contact.roomId, contact);
            }
        }
        try (Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                FriendContact contact = contacts.get(c.getLong(0));
                if (contact != null) {
                    ContactPhone phone = new ContactPhone();
                    phone.number = c.getString(1);
                    contact.phoneNumbers.add(phone);
                }
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
