package app.im.core.ui.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import app.core.main.ui.chat.adapter.MessageViewHolder;
import app.telvivex.db.MessageSender;
import ws.cysano.cmn.R;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.KexinApp;

/** The rows of a conversation: its messages, oldest first, and in edit mode the messages selected. */
public class ChatListAdapter extends BaseAdapter {
    /** The sending progress of file messages, by message. */
    public static Map<Long, Integer> statusMap = new ConcurrentHashMap<Long, Integer>();
    public Map<Long, Integer> progressMap = new ConcurrentHashMap<Long, Integer>();
    /** Messages shown highlighted: the result of a search. */
    public Set<Long> highlightIds = new HashSet<Long>();
    public final Context context;
    public final Handler handler;
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;
    public final int chatType;
    public final MessageSender messageSender;
    private List<ChatGroupMessage> messages;
    private ConcurrentHashMap<Long, ChatGroupMessage> selected = new ConcurrentHashMap<Long, ChatGroupMessage>();
    private boolean editMode;
    private boolean selectAll;
    private boolean allSelected;
    private String chatName;
    private String displayName;

    public ChatListAdapter(Context context, List<ChatGroupMessage> messages, Handler handler,
            View.OnClickListener clickListener, int chatType, int maxHeight, int longSide,
            View.OnLongClickListener longClickListener, KexinApp app, MessageSender messageSender) {
        this.context = context;
        this.messages = messages;
        this.handler = handler;
        this.clickListener = clickListener;
        this.chatType = chatType;
        this.longClickListener = longClickListener;
        this.messageSender = messageSender;
    }

    public void setMessages(List<ChatGroupMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public ChatGroupMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item, parent, false);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        ChatGroupMessage message = messages.get(position);
        // A burn-after-reading message received and read (10) is burned: its text shows no more.
        holder.contentView.setText(message.isSelf == 0 && message.isReadedFlag == 10 ? context.getString(R.string.chat_message_burned) : message.message);
        holder.contentView.setTag(message);
        holder.headImage.setTag(message);
        holder.timeText.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.time));
        // The own messages stand on the right, the peer's on the left with the peer's name.
        ((LinearLayout) convertView).setGravity(message.isSelf == 1 ? Gravity.END : Gravity.START);
        holder.headImage.setVisibility(message.isSelf == 1 ? View.GONE : View.VISIBLE);
        holder.contentView.setOnClickListener(clickListener);
        holder.contentView.setOnLongClickListener(longClickListener);
        holder.selectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.selectView.setSelected(selected.containsKey(message.id));
        convertView.setActivated(highlightIds.contains(message.id));
        return convertView;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** Select mode is the edit mode: messages are picked to delete or forward. */
    public boolean isSelectMode() {
        return editMode;
    }

    public void setSelectMode(boolean selectMode) {
        editMode = selectMode;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public ConcurrentHashMap<Long, ChatGroupMessage> getSelectedMap() {
        return selected;
    }

    public void setSelectedMap(ConcurrentHashMap<Long, ChatGroupMessage> map) {
        selected = map;
    }

    public ConcurrentHashMap<Long, ChatGroupMessage> getSelectedMessages() {
        return selected;
    }

    public void setSelectedMessages(ConcurrentHashMap<Long, ChatGroupMessage> map) {
        selected = map;
    }

    /** Picks the message, or takes it out of the selection. */
    public void toggleSelected(ChatGroupMessage message) {
        if (selected.remove(message.id) == null) {
            selected.put(message.id, message);
        }
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void release() {
        messages = null;
        selected.clear();
    }
}
