package app.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.chat.util.TimeFormatter;
import app.client.base.model.contact.FriendContact;
import app.core.chat.ChatMessageList;
import app.main.core.data.chat.ChatListItem;
import app.model.AppSession;
import ws.cysano.cmn.R;

/**
 * The rows of the conversation list. Each row is tagged as the list's listeners read it: the
 * count view's tag is 0 for a conversation, -1 for the notices entry and the conversation's id for
 * a message found by a search; the message view's tag is the found message's id (else 0), the
 * icon's tag the item and the name view's tag the name.
 */
public class ChatAdapter extends BaseAdapter {
    public final Context context;
    public HashMap<Long, Integer> unreadCounts;
    public ChatMessageList messageList;
    public List<ChatListItem> conversations;
    /** The conversations checked in edit mode, by id. */
    public ConcurrentHashMap<Integer, ChatListItem> selectedItems = new ConcurrentHashMap<>();
    /** The rows are messages found by a search. */
    public boolean searching;

    public ChatAdapter(Context context, HashMap<Long, Integer> unreadCounts, ChatMessageList messageList,
            int authorityId, Handler handler, List<ChatListItem> conversations) {
        this.context = context;
        setData(unreadCounts, messageList, conversations);
    }

    public void setData(HashMap<Long, Integer> unreadCounts, ChatMessageList messageList,
            List<ChatListItem> conversations) {
        this.unreadCounts = unreadCounts;
        this.messageList = messageList;
        this.conversations = conversations;
    }

    public void setConversations(List<ChatListItem> conversations) {
        this.conversations = conversations;
    }

    public void setUnreadCounts(HashMap<Long, Integer> unreadCounts) {
        this.unreadCounts = unreadCounts;
    }

    public void setMessageList(ChatMessageList messageList) {
        this.messageList = messageList;
    }

    public ConcurrentHashMap<Integer, ChatListItem> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(ConcurrentHashMap<Integer, ChatListItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    /** Shows the stored messages that contain the keyword. */
    public void search(String keyword) {
        setConversations(app.telvivex.db.MessageSender.searchConversations(context, keyword));
        notifyDataSetChanged();
    }

    /** The list shows no pictures, so there is nothing to hold or let go of while it is away. */
    public void resume() {
    }

    public void pause() {
    }

    public void release() {
    }

    /** The name of the number in the device's contacts, or the number itself. */
    public String getContactName(String number) {
        FriendContact contact = AppSession.getInstance().getContacts().findByPhoneNumber(number);
        return contact == null ? number : contact.name;
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public ChatListItem getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.messages_list_item, parent, false);
        }
        ChatListItem item = getItem(position);
        boolean notices = item.group.id == -1;
        String name = item.group.groupType == 10 ? getContactName(item.group.groupId) : item.group.groupName;
        Integer unread = unreadCounts == null ? null
                : unreadCounts.get(notices ? -1L : parseId(item.group.groupId));
        TextView count = view.findViewById(R.id.messages_item_count_textView);
        count.setVisibility(unread == null || unread == 0 || searching ? View.GONE : View.VISIBLE);
        count.setText(String.valueOf(unread));
        ((TextView) view.findViewById(R.id.messages_item_name_textView)).setText(name);
        ((TextView) view.findViewById(R.id.messages_item_message_textView)).setText(item.lastMessage.message);
        ((TextView) view.findViewById(R.id.messages_item_time_textView))
                .setText(TimeFormatter.format(item.lastMessage.time, context));
        CheckBox box = view.findViewById(R.id.messages_item_checkbox);
        box.setTag(item);
        box.setChecked(selectedItems.containsKey(item.group.id));
        view.setTag(R.id.messages_item_count_textView, notices ? -1 : searching ? item.group.id : 0);
        view.setTag(R.id.messages_item_message_textView, searching ? item.lastMessage.id : 0L);
        view.setTag(R.id.messages_item_icon_imageView, item);
        view.setTag(R.id.messages_item_name_textView, name);
        return view;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
