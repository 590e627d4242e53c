package app.client.core.logic.message.receipt;

import core.base.app.ui.chat.message.ChatMessageHelper;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Sends the read receipt of a message of the open conversation. */
public class ReadReceiptTask implements Runnable {
    public final long jucoreMsgId;
    public final ChatListViewActivity activity;

    public ReadReceiptTask(long jucoreMsgId, ChatListViewActivity activity) {
        this.jucoreMsgId = jucoreMsgId;
        this.activity = activity;
    }

    @Override
    public void run() {
        ChatMessageHelper.sendReadReceipt(activity.targetId, jucoreMsgId);
    }
}
