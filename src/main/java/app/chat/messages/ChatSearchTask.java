/*
 * Runnable, started on a new thread for each edit, that passes the typed text to the activity's
 * send countdown only while a chat session task exists and its session has not ended.
 */
package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

public class ChatSearchTask implements Runnable {
	public final ChatListSearchWatcher owner;
	public final String text;

	public ChatSearchTask(ChatListSearchWatcher owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		if (owner.activity.chatSessionTask != null
				&& !owner.activity.chatSessionTask.getSession().ended) {
			ChatListViewActivity.callStartSendCountdown(owner.activity, text);
		}
	}
}
