/*
 * Runnable that sets the activity's list view selection to the position given at construction.
 */
package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

public class ListSelectRunnable implements Runnable {
	public final ChatListViewActivity activity;
	public final int position;

	public ListSelectRunnable(ChatListViewActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.listView.setSelection(position);
	}
}
