package app.im.core.ui.chat.chatlist;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.os.Bundle;
import android.view.View;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** A long press on a message row offers its actions. */
public class ChatLongClickListener implements View.OnLongClickListener {
    public final ChatListViewActivity activity;

    public ChatLongClickListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof ChatGroupMessage) || activity.chatAdapter.isEditMode()) {
            return false;
        }
        // Text can be copied; every message can be deleted (dialogs 9 and 7).
        ChatGroupMessage message = (ChatGroupMessage) tag;
        Bundle args = new Bundle();
        args.putLong("msgId", message.id);
        args.putString("msg", message.message);
        args.putSerializable("cgm", message);
        activity.showDialog(message.messageType == 0 ? 9 : 7, args);
        return true;
    }
}
