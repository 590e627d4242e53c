/*
 * Task callback that opens the list activity's camera on the one-argument result; the two-argument
 * result is ignored.
 */
package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;

public class ShowFooterCallback implements ContactCallbacks.TaskCallback {
	public final ChatListViewActivity activity;

	public ShowFooterCallback(ChatListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		activity.openCamera();
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean v) {
	}
}
