/*
 * Backs a selection list of password entries, one view_password_select_item row per PasswordItem
 * showing only its icon and title. getView recycles rows through SelectViewHolder, which each row
 * view carries as its tag, and setItems replaces the list and triggers a redraw.
 */
package app.passwordmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.passwordmanager.bean.PasswordItem;

/**
 * @Title: PasswordSelectAdapter.java
 * @Package app.passwordmanager.adapter
 */
public class PasswordSelectAdapter extends BaseAdapter {

    /**
     * Empty until setItems is called, so the list shows no rows at first; setItems keeps the
     * caller's list itself.
     */
    public ArrayList<PasswordItem> items;
    public Context context;
    public LayoutInflater inflater;

    public PasswordSelectAdapter(Context context) {
        this.items = new ArrayList<PasswordItem>();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PasswordItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void setItems(ArrayList<PasswordItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectViewHolder selectViewHolder;
        // A null convertView means a fresh row is inflated and SelectViewHolder stores itself as
        // its tag; a recycled row returns that holder through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.view_password_select_item, null);
            selectViewHolder = new SelectViewHolder(convertView);
        } else {
            selectViewHolder = (SelectViewHolder) convertView.getTag();
        }
        selectViewHolder.updateView(getItem(position), position);
        return convertView;
    }

    private class SelectViewHolder{
        public ImageView icon;
        public TextView name;

        public SelectViewHolder(View itemView) {
            this.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.name = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setTag(this);
        }

        /**
         * Every field is rebound on each call, since a recycled holder still shows the previous
         * item's icon and title.
         */
        public final void updateView(PasswordItem passwordItem, int position) {
            icon.setBackgroundResource(passwordItem.getIconResId(context));
            name.setText(passwordItem.title);
        }
    }
}
