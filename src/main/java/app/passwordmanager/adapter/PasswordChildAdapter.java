/*
 * Backs a list of password entries, building one row per PasswordItem from the
 * view_password_child_manager_item layout with an icon, a title and a secondary content line.
 * getView recycles rows through ChildViewHolder, which each row view carries as its tag.
 * updateView fills the row from the item, the adapter's context and its searchKey. Callers replace
 * the data with setItems, which triggers a redraw, while setSearchKey only takes effect on rows
 * bound afterwards.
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

import app.aeskey.icon.IconNameMap;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.passwordmanager.bean.PasswordItem;

/**
 * @Title: PasswordChildAdapter.java
 * @Package app.passwordmanager.adapter
 */
public class PasswordChildAdapter extends BaseAdapter{

    /**
     * Starts as an empty list so getCount returns 0 before setItems is called; setItems swaps in
     * the caller's list itself rather than a copy.
     */
    public ArrayList<PasswordItem> items;
    public Context context;
    /**
     * Title fallback for items whose remark is null or blank; null until setSearchKey is called.
     */
    public String searchKey;
    public LayoutInflater inflater;

    public PasswordChildAdapter(Context context) {
        this.context = context;
        items = new ArrayList<PasswordItem>();
        inflater = LayoutInflater.from(context);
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Stores the given list as is and asks attached views to redraw.
     */
    public void setItems(ArrayList<PasswordItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * There is no notifyDataSetChanged here, so rows already on screen keep their old title until
     * the list redraws for another reason.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a new one is inflated with no
        // parent and the new holder attaches itself as the tag; otherwise the tag set in the
        // holder constructor gives the holder back.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.view_password_child_manager_item, null);
            viewHolder = new ChildViewHolder(convertView);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.updateView(getItem(position), position);
        return convertView;
    }

    private class ChildViewHolder{
        public ImageView icon;
        public TextView title;
        public TextView content;

        public ChildViewHolder(View itemView){
            this.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.content = (TextView) itemView.findViewById(R.id.tv_content);
            // getView's recycling branch depends on this tag; without it the cast there would
            // yield null.
            itemView.setTag(this);
        }

        public final void updateView(PasswordItem passwordItem, int position){
            icon.setBackgroundResource(passwordItem.getIconResId(context));
            // Title: a non-blank remark found in IconNameMap is shown through its string resource,
            // and any other non-blank remark is shown as typed. A null or whitespace-only remark
            // falls back to searchKey.
            if (passwordItem.remark != null && !"".equals(passwordItem.remark.trim())) {
                // known remarks are shown through their string resource
                if(IconNameMap.getMap().get(passwordItem.remark) != null) {
                    title.setText(context.getString(IconNameMap.getMap().get(passwordItem.remark)));
                } else {
                    title.setText(passwordItem.remark);
                }
            } else {
                title.setText(searchKey);
            }

            String[] defaultIcons = passwordItem.getDefaultIconValues(context);
            int level = passwordItem.passwordLevel;
            // level indexes the array from getDefaultIconValues; a level of -1 or below, or a null
            // userName, drops to the plain "title : userName" form. The chosen entry is split on
            // "_" and its last token picks the format: "h" masks, "w" shows the bare user name,
            // and anything else or a single token puts the first token in front.
            if (level > -1 && passwordItem.userName != null) {
                String[] icons = defaultIcons[level].split("_");
                if(icons.length > 1) {
                    if ("h".equalsIgnoreCase(icons[icons.length - 1])) {
                        // hidden value: mask everything but the last four characters
                        if (passwordItem.userName.length() <= 4) {
                            content.setText(icons[0] + " : " + passwordItem.userName);
                        } else {
                            // Example: userName "user123456" (10 characters) gives subStr
                            // "user12", whose six characters each become "*", so the line ends
                            // "******3456". A user name of four or fewer characters is shown in
                            // full.
                            String subStr = passwordItem.userName.substring(0, passwordItem.userName.length() - 4);
                            content.setText(icons[0] + " : " + subStr.replaceAll(".", "*") +
                                         passwordItem.userName.substring(passwordItem.userName.length() - 4));
                        }
                    } else if ("w".equalsIgnoreCase(icons[icons.length - 1])) {
                        content.setText(passwordItem.userName);
                    } else {
                        content.setText(icons[0] + " : " + passwordItem.userName);
                    }
                } else {
                    content.setText(icons[0] + " : " + passwordItem.userName);
                }
            } else {
                content.setText(passwordItem.title + " : " + passwordItem.userName);
            }

            // INVISIBLE keeps the line's space so rows stay the same height; the line is hidden
            // whenever title or userName is null or blank, even though its text was set above.
            if((passwordItem.title == null || passwordItem.title.trim().length() == 0) ||
                    (passwordItem.userName == null || passwordItem.userName.trim().length() == 0)) {
                content.setVisibility(View.INVISIBLE);
            } else {
                content.setVisibility(View.VISIBLE);
            }
        }
    }
}
