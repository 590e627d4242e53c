/*
 * Forwards new-message notices from the bound service to the chat fragment's handler as empty
 * message 1.
 */
package app.chat.messages;

import app.main.core.broadcast.MessageListener;
import app.util.Logger;

public class ChatFragmentMessageListener implements MessageListener {
	public final ChatFragmentServiceConnection wrapper;

	public ChatFragmentMessageListener(ChatFragmentServiceConnection wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onNewMessage() {
		// Bursts are coalesced: while a message 1 is still queued, further notices are dropped, so
		// the handler runs once for them.
		if (wrapper.fragment.handler.hasMessages(1)) {
			return;
		}
		Logger.debug("ChatFragment", "new message in");
		wrapper.fragment.handler.sendEmptyMessage(1);
	}
}
