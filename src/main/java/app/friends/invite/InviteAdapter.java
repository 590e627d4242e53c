package app.friends.invite;

import android.widget.ImageView;
import android.widget.TextView;

/** The rows of people invited by text message. */
public class InviteAdapter {

    /** One row: the invitation, its number, and the "sent" text and icon. */
    public static class InviteViewHolder {
        public long inviteId;
        public String phoneNumber;
        public TextView statusText;
        public ImageView statusIcon;
    }
}
