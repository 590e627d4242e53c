package app.client.base.model.contact;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.contact.ContactPhone;
import app.util.StringUtils;
import ws.cysano.cmn.R;

/**
 * A contact of the device's address book: its id (roomId), name and phone numbers. Contacts sort
 * by name.
 */
public class FriendContact implements Serializable, Comparable<FriendContact> {
    public long roomId;
    public long ownerId;
    public String name;
    public long photoId;
    /** Whether the contact is kept hidden in the vault. */
    public boolean hidden;
    /** When the contact was last invited; 0 once the invitation is sent again. */
    public long inviteTime;
    public List<ContactPhone> phoneNumbers = new ArrayList<>();

    /** The name, else the first number, else the no-name text. */
    public String getDisplayName(Context context) {
        if (!StringUtils.isEmpty(name)) {
            return name;
        }
        if (!phoneNumbers.isEmpty()) {
            return phoneNumbers.get(0).number;
        }
        return context.getString(R.string.no_name);
    }

    @Override
    public int compareTo(FriendContact other) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }

    /** The app user behind the contact, 0 when none; online while that user is signed in. */
    public long userId;
    public boolean online;
}
