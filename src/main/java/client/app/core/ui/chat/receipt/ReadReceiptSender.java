package client.app.core.ui.chat.receipt;

import core.base.app.ui.chat.message.ChatMessageHelper;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Read receipts. */
public class ReadReceiptSender {
    /** Tells the sender that the message was read. */
    public static void sendReadReceipt(ChatGroupMessage message, long senderId) {
        ChatMessageHelper.sendReadReceipt(senderId, message.jucoreMsgId);
    }

    /** A burn-after-reading message was read: the sender deletes it too. */
    public static void sendLockedReadReceipt(Long senderId, Long jucoreMsgId) {
        ChatMessageHelper.removeViewedMessage(senderId, jucoreMsgId);
    }
}
