package app.chat.text;

import android.view.View;
import app.telvivex.db.ChatDao;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** The text typed in the conversation and not sent. */
public class SearchHelper implements View.OnFocusChangeListener {
    public final ChatListViewActivity activity;
    /** The text left unsent when the screen was last left. */
    public String draft;

    public SearchHelper(ChatListViewActivity activity) {
        this.activity = activity;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /** An edit: the draft follows the input. */
    public void reset() {
        draft = null;
    }

    public void refresh() {
        draft = activity.inputEdit.getText().toString();
    }

    /** Keeps the unsent text with the conversation. */
    public void saveState(int authorityId, int chatGroupId) {
        if (activity.inputEdit != null) {
            ChatDao.saveUnsentText(activity, chatGroupId, activity.inputEdit.getText().toString());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.closeSlideMenuIfOpen();
        }
    }

    public void release() {
        draft = null;
    }
}
