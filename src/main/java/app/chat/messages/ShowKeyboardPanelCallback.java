/*
 * Task callback that opens the list activity's video camera on the one-argument result and ignores
 * the two-argument result.
 */
package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;

public class ShowKeyboardPanelCallback implements ContactCallbacks.TaskCallback {
	public final ChatListViewActivity activity;

	public ShowKeyboardPanelCallback(ChatListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		activity.openVideoCamera();
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean v) {
	}
}
