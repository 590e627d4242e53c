/*
 * Task callback that opens the list activity's document picker on the one-argument result and
 * ignores the two-argument result.
 */
package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;

public class ShowAttachMenuCallback implements ContactCallbacks.TaskCallback {
	public final ChatListViewActivity activity;

	public ShowAttachMenuCallback(ChatListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		activity.openDocumentPicker();
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean v) {
	}
}
