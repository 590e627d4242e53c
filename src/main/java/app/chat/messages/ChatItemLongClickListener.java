/*
 * Long-click listener that works only while needsRefresh is false. It opens a chat dialog whose
 * kind depends on the row's tags. It returns true only when a dialog was requested, so only that
 * long click is consumed.
 */
package app.chat.messages;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.main.core.data.chat.ChatListItem;
import ws.cysano.cmn.R;

public class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
	public final ChatFragment fragment;

	public ChatItemLongClickListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (view == null) {
			return false;
		}
		if (R.id.message_item_layout != view.getId()) {
			return false;
		}
		if (!fragment.needsRefresh) {
			int unreadCount = (Integer) view.getTag(R.id.messages_item_count_textView);
			String groupName = (String) view.getTag(R.id.messages_item_name_textView);
			Bundle args = new Bundle();
			if (unreadCount == 0) {
				ChatListItem chatListItem = (ChatListItem) view.getTag(R.id.messages_item_icon_imageView);
				args.putSerializable("chatMessage", chatListItem);
				args.putSerializable("name", groupName);
				int groupType = chatListItem.group.groupType;
				// Group types 0, 9 and 10 get dialog 3 and every other type gets dialog 1; both
				// receive the row item and its name in the bundle.
				if (groupType == 0 || 9 == groupType || 10 == groupType) {
					fragment.createChatDialog(3, args);
				} else {
					fragment.createChatDialog(1, args);
				}
			} else if (-1 == unreadCount) {
				// Dialog 2 gets an empty bundle.
				fragment.createChatDialog(2, args);
			} else {
				return false;
			}
			return true;
		}
		return false;
	}
}
