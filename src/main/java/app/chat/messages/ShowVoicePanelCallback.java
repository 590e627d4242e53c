/*
 * Task callback that clears the list activity's input on the one-argument result; the two-argument
 * result is ignored.
 */
package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;

public class ShowVoicePanelCallback implements ContactCallbacks.TaskCallback {
	public final ChatListViewActivity activity;

	public ShowVoicePanelCallback(ChatListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		activity.clearInput();
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean v) {
	}
}
