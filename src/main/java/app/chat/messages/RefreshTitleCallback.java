/*
 * Task callback that opens the list activity's note on the one-argument result; the two-argument
 * result is ignored.
 */
package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;

public class RefreshTitleCallback implements ContactCallbacks.TaskCallback {
	public final ChatListViewActivity activity;

	public RefreshTitleCallback(ChatListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		activity.openNote();
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean v) {
	}
}
