/*
 * Click listener that deletes one chat entry. It removes the remote group when an id is known,
 * deletes the group's local messages and logs the action. It deletes the album for group types 0
 * and 2, then refreshes the fragment and broadcasts unread and list-changed notices.
 */
package app.chat.messages;

import android.view.View;

import app.main.core.data.chat.ChatListItem;
import app.broadcast.BroadcastActions;
import app.chat.group.GroupRemover;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.ChatDao;
import app.telvivex.db.MessageSender;

public class ChatItemOpenListener implements View.OnClickListener {
	public final ChatFragment fragment;
	public final ChatListItem item;

	public ChatItemOpenListener(ChatFragment fragment, ChatListItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		GroupRemover remover = new GroupRemover();
		long groupId = 0L;
		long ownerId = 0L;
		// A parse failure keeps whatever was parsed before it: a numeric groupId with a
		// non-numeric owner keeps groupId and leaves ownerId 0.
		try {
			groupId = Long.parseLong(item.group.groupId);
			ownerId = Long.parseLong(item.group.groupOwnerId);
		} catch (NumberFormatException e) {
			// ids that are not numeric stay 0
		}
		// The remover runs when either id is nonzero.
		if (0L != groupId || 0L != ownerId) {
			remover.remove(fragment.getActivity(), item.group.groupType, groupId, ownerId);
		}
		fragment.lastMessageId = item.group.id;
		MessageSender.deleteGroupMessages(item.group.id, fragment.getActivity());
		ChatDao.logGroupAction(fragment.getActivity(), item.group.id, -1, "data7");
		int groupType = item.group.groupType;
		if (2 == groupType || groupType == 0) {
			AlbumDao.deleteAlbum(groupId, fragment.getActivity());
		}
		fragment.sendRefreshMessage();
		BroadcastActions.send(BroadcastActions.ACTION_UNREAD_MESSAGE, fragment.getActivity());
		BroadcastActions.send(BroadcastActions.MESSAGE_LIST_CHANGED, fragment.getActivity());
	}
}
