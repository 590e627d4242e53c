package app.base.core.ui.chat.handler;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.view.View;

/** Confirms the deletion of the messages selected in edit mode. */
public class DeleteConfirmListener implements View.OnClickListener {
    public final ChatListViewActivity activity;

    public DeleteConfirmListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteSelectedMessages();
    }
}
