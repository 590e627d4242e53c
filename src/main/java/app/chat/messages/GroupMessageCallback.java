/*
 * Task callback that keeps one group message and, on the one-argument result, passes it to the
 * list activity's onRouteClick; the two-argument result is ignored.
 */
package app.chat.messages;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;

public class GroupMessageCallback implements ContactCallbacks.TaskCallback {
	public final ChatListViewActivity activity;
	public final ChatGroupMessage message;

	public GroupMessageCallback(ChatListViewActivity activity, ChatGroupMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		activity.onRouteClick(message);
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean v) {
	}
}
