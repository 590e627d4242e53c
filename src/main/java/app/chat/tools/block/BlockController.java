package app.chat.tools.block;

import app.telvivex.db.PrefKeys;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Blocking a contact of a private number. */
public class BlockController {
    public final ChatListViewActivity activity;
    public String myNumber;
    public String contactNumber;
    public boolean blocked;

    public BlockController(ChatListViewActivity activity) {
        this.activity = activity;
    }

    public void init() {
        blocked = false;
    }

    public void setMyNumber(String myNumber) {
        this.myNumber = myNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /** Whether calls and texts from the contact to this number are blocked. */
    public void load() {
        blocked = PrefKeys.getBoolean(key(), activity);
    }

    /** Blocks the contact, or takes the block off. */
    public void blockNumber(int authorityId) {
        blocked = !blocked;
        PrefKeys.putBoolean(key(), blocked, activity);
    }

    private String key() {
        return "blocked_" + myNumber + "_" + contactNumber;
    }

    public void release() {
    }
}
