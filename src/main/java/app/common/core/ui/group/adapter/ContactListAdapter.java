package app.common.core.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import app.client.base.model.contact.FriendContact;
import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.contacts.QuickAlphabeticBar;

/**
 * The people who can join a circle: friends first, then contacts with numbers, then the device's
 * contacts. A tap on a row selects it or drops it; the listener hears when the first row is
 * selected and when the last is dropped.
 */
public class ContactListAdapter extends BaseAdapter {

    /** One row: a friend (type 1), a contact (2) or a device contact (3). */
    public static class Entry {
        public int position;
        public int type;
        public Friend friend;
        public FriendContact contact;

        public String getName() {
            return friend != null ? friend.getName() : contact.name;
        }
    }

    public interface SelectionListener {
        void showSelectTip();

        void hideSelectTip();
    }

    private final Context context;
    private ArrayList<Entry> entries;
    private final ArrayList<Entry> selected = new ArrayList<>();
    private SelectionListener listener;

    public ContactListAdapter(Context context, ArrayList<Entry> entries, int friendCount, int contactCount,
            QuickAlphabeticBar alphabeticBar) {
        this.context = context;
        this.entries = entries;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void updateEntries(ArrayList<Entry> entries, int friendCount, int contactCount, QuickAlphabeticBar bar) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public ArrayList<Entry> getSelectedEntries() {
        return selected;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /** Rows are made as they are shown: nothing to pause or release. */
    public void pause() {
    }

    public void resume() {
    }

    public void release() {
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.group_add_member_item, parent, false);
        Entry entry = entries.get(position);
        ((TextView) view.findViewById(R.id.group_add_member_item_name_tv)).setText(entry.getName());
        ((CheckBox) view.findViewById(R.id.group_add_member_item_checkbox)).setChecked(selected.contains(entry));
        view.setOnClickListener(v -> toggle(entry));
        return view;
    }

    public void toggle(Entry entry) {
        if (!selected.remove(entry)) {
            selected.add(entry);
        }
        if (listener != null) {
            if (selected.size() == 1) {
                listener.showSelectTip();
            } else if (selected.isEmpty()) {
                listener.hideSelectTip();
            }
        }
        notifyDataSetChanged();
    }
}
