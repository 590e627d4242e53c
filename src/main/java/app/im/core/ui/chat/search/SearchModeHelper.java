package app.im.core.ui.chat.search;

import android.content.Intent;
import android.view.View;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.chat.nativechat.ChatRecordSearchActivity;

/** The search mode of a conversation. */
public class SearchModeHelper {
    public final View layout;
    public final ChatListViewActivity activity;

    public SearchModeHelper(View layout, ChatListViewActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    /** Opens the search of the conversation. */
    public void enter(int mode) {
        Intent intent = new Intent(activity, ChatRecordSearchActivity.class);
        intent.putExtra("cg", activity.chatGroup);
        intent.putExtra("name", activity.chatName);
        activity.startActivity(intent);
    }
}
