package app.chat.messages;

import android.content.DialogInterface;

import app.main.core.data.chat.ChatListItem;

/** The long-press menu of a group conversation: its first entry asks to confirm the deletion. */
public class DeleteMessageListener implements DialogInterface.OnClickListener {
	public final ChatFragment fragment;
	public final ChatListItem item;
	public final String message;

	public DeleteMessageListener(ChatFragment fragment, ChatListItem item, String message) {
		this.fragment = fragment;
		this.item = item;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			fragment.showDeleteConfirm(item, message);
		}
	}
}
