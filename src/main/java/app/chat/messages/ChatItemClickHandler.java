/*
 * Item-click listener for the chat list with two modes, chosen by the fragment's needsRefresh
 * flag. When the flag is false it opens the tapped entry. When it is true it toggles the entry's
 * checkbox in the selection map and posts handler message 3. Clicks on views other than the
 * message item layout are ignored.
 */
package app.chat.messages;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import app.telvivex.db.ChatDao;
import app.analytics.Analytics;
import app.main.core.data.chat.ChatListItem;
import ws.cysano.cmn.R;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.ui.chat.secretary.SecretaryListViewActivity;

public class ChatItemClickHandler implements AdapterView.OnItemClickListener {
	public final ChatFragment fragment;

	public ChatItemClickHandler(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view == null) {
			return;
		}
		if (R.id.message_item_layout != view.getId()) {
			return;
		}
		if (!fragment.needsRefresh) {
			// The row carries its data as view tags, and the integer tag picks the branch: 0 opens
			// the group stored on the row, -1 opens the secretary list, and any other value is
			// passed to ChatDao.getChatGroup as a lookup key.
			int unreadCount = (Integer) view.getTag(R.id.messages_item_count_textView);
			long timestamp = (Long) view.getTag(R.id.messages_item_message_textView);
			if (unreadCount == 0) {
				ChatGroup group = ((ChatListItem) view.getTag(R.id.messages_item_icon_imageView)).group;
				fragment.openChatView(group, false, timestamp);
			} else if (-1 == unreadCount) {
				Intent intent = new Intent(fragment.getActivity(), SecretaryListViewActivity.class);
				fragment.startActivity(intent);
				Analytics.logEvent("message", "msg_click_secretary_chat");
			} else {
				ChatGroup group = ChatDao.getChatGroup(fragment.getActivity(), unreadCount);
				// No chat opens when the lookup finds no group.
				if (group != null) {
					fragment.openChatView(group, true, timestamp);
				}
			}
			fragment.needsRefresh = false;
		} else {
			CheckBox box = (CheckBox) view.findViewById(R.id.messages_item_checkbox);
			ChatListItem item = (ChatListItem) box.getTag();
			fragment.pendingUnread = fragment.adapter.getSelectedItems();
			if (fragment.pendingUnread.get(item.group.id) == null) {
				fragment.pendingUnread.put(item.group.id, item);
				box.setChecked(true);
			} else {
				fragment.pendingUnread.remove(Integer.valueOf(item.group.id));
				box.setChecked(false);
			}
			Message msg = new Message();
			msg.what = 3;
			fragment.handler.sendMessage(msg);
		}
	}
}
