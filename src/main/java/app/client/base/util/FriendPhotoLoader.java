package app.client.base.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import app.client.base.model.contact.FriendContact;
import app.util.Logger;

/**
 * Sets the photos of the list's rows: a contact's photo from the Contacts provider, else the
 * default image. Friends' photos are not kept on this device, so friends show the default image.
 * Photos load at once, so there is nothing to pause or release.
 */
public class FriendPhotoLoader {
    private final Context context;
    private final int defaultImage;

    public FriendPhotoLoader(Context context, int defaultImage) {
        this.context = context;
        this.defaultImage = defaultImage;
    }

    public void load(ImageView view, long photoId) {
        view.setImageResource(defaultImage);
    }

    public void load(ImageView view, FriendContact contact) {
        view.setImageResource(defaultImage);
        if (contact.photoId == 0) {
            return;
        }
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.roomId))) {
            if (in != null) {
                view.setImageBitmap(BitmapFactory.decodeStream(in));
            }
        } catch (IOException e) {
            Logger.warn("FriendPhotoLoader", "no photo: " + e);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void release() {
    }
}
