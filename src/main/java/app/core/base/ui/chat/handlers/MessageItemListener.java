package app.core.base.ui.chat.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import java.util.ArrayList;
import app.telvivex.db.MessageSender;
import core.base.app.ui.chat.message.ChatMessageHelper;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** The actions a message's long-press dialog lists: copy its text, delete it, take it back from the peer, keep it, edit it. */
public abstract class MessageItemListener implements DialogInterface.OnClickListener {
    public static final int COPY = 0;
    public static final int DELETE = 1;
    public static final int RECLAIM = 2;
    public static final int SAVE = 3;
    public static final int EDIT = 4;

    public final ChatListViewActivity activity;
    public final String text;
    public final ChatGroupMessage message;
    private final int[] actions;

    /** actions: what each item of the dialog's list does, in the order of its array. */
    protected MessageItemListener(ChatListViewActivity activity, String text, ChatGroupMessage message, int... actions) {
        this.activity = activity;
        this.text = text;
        this.message = message;
        this.actions = actions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (actions[which]) {
            case COPY:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
                break;
            case RECLAIM:
                // Taken back from the peer, then deleted here.
                ArrayList<Long> ids = new ArrayList<Long>();
                ids.add(message.jucoreMsgId);
                ChatMessageHelper.deleteSentFromServer(activity.targetId, ids, activity.chatType);
                delete();
                break;
            case SAVE:
                MessageSender.update(activity, message.id, 10, "requestSaveFlag");
                activity.uiHandler.sendEmptyMessage(11);
                break;
            case EDIT:
                activity.inputEdit.setText(text);
                break;
            default:
                delete();
                break;
        }
        dialog.dismiss();
    }

    private void delete() {
        MessageSender.deleteMessage(message, activity);
        activity.unreadCount--;
        activity.uiHandler.sendEmptyMessage(11);
    }
}
