/*
 * Runnable that walks a list of chat messages. For each message whose receiverReceivedFlag is 1 or
 * 2, it reports the message to ChatMessageHelper and then writes 0 to that flag in the store.
 */
package app.chat.messages;

import java.util.List;

import core.base.app.ui.chat.message.ChatMessageHelper;
import app.telvivex.db.MessageSender;
import ws.cysano.im.model.messages.ChatGroupMessage;

public class MessageReadRunnable implements Runnable {
	public final ChatFragment fragment;
	public final List messages;

	public MessageReadRunnable(ChatFragment fragment, List messages) {
		this.fragment = fragment;
		this.messages = messages;
	}

	@Override
	public void run() {
		// Elements are cast to ChatGroupMessage, so the list must hold only those.
		for (Object obj : messages) {
			ChatGroupMessage msg = (ChatGroupMessage) obj;
			if (msg.receiverReceivedFlag != 1 && msg.receiverReceivedFlag != 2) {
				continue;
			}
			// Message types 2, 3, 4, 5, 18, 60 and 61 go to markAsSent; every other type goes to
			// markAsReceived.
			if (2 == msg.messageType
					|| 5 == msg.messageType
					|| 4 == msg.messageType
					|| 60 == msg.messageType
					|| 61 == msg.messageType
					|| 3 == msg.messageType
					|| 18 == msg.messageType) {
				ChatMessageHelper.markAsSent(msg.jucoreMsgId, Long.parseLong(msg.kexinId));
			} else {
				ChatMessageHelper.markAsReceived(msg.jucoreMsgId, Long.parseLong(msg.kexinId));
			}
			MessageSender.update(fragment.getActivity(),
					msg.id, 0L, "receiverReceivedFlag");
		}
	}
}
