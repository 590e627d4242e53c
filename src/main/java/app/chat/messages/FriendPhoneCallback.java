/*
 * Task callback holding a chat item and its phone record. When the one-argument result arrives it
 * starts a private call on the fragment with them, and the two-argument overload does nothing.
 */
package app.chat.messages;

import ws.cysano.im.telvivex.bean.PhoneBean;
import app.main.core.data.chat.ChatListItem;
import app.main.core.task.ContactCallbacks;

public class FriendPhoneCallback implements ContactCallbacks.TaskCallback {
	public final ChatFragment fragment;
	public final ChatListItem item;
	public final PhoneBean bean;

	public FriendPhoneCallback(ChatFragment fragment, ChatListItem item, PhoneBean bean) {
		this.fragment = fragment;
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		fragment.startPrivateCall(item, bean);
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean v) {
	}
}
