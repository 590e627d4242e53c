/*
 * Drives a friends list view. rebuildItems flattens pending requests, friends and room contacts
 * into FriendItem rows tagged with a numeric type, and getView binds each row into one shared item
 * layout through a view holder. The update methods replace a source list or the searching flag and
 * then rebuild, so positions follow the latest lists. After resetting a recycled row, getView
 * dispatches by type to bindInviteItem, bindFriendItem, bindRoomItem or bindGroupItem. The binders
 * share one click listener and tag the clickable views with an id, plus a type tag of 1 for
 * friends or 2 for rooms, so the listener can tell rows apart.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.client.base.model.call.MissedCallRecord;
import app.client.base.model.contact.FriendContact;
import app.client.base.model.device.DeviceIdProvider;
import app.client.base.model.friend.FriendItem;
import app.client.base.util.FriendPhotoLoader;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;

public class FriendListAdapter extends BaseAdapter {
    /**
     * Source list for the rows; rebuildItems reads it, so replacing it takes effect only after a
     * rebuild.
     */
    public List<Friend> friends;
    public List<Friend> pendingFriends;
    public List<FriendContact> groupList = null;
    public Context context;
    /**
     * Flattened rows shown by the list; getItem and getCount read only this list.
     */
    public List<FriendItem> items;
    public View.OnClickListener clickListener;
    /**
     * While true, pending requests are dropped from the rows, names go through highlightKeyword,
     * and the last row of a run hides its badge.
     */
    public boolean searching;
    /**
     * All three loaders share one placeholder drawable; avatarLoader serves group and room
     * avatars, and photoLoader serves friend photos.
     */
    public FriendPhotoLoader avatarLoader;
    public FriendPhotoLoader photoLoader;
    public FriendPhotoLoader thumbnailLoader;
    public HashMap<Long, List<MissedCallRecord>> pendingMessages = null;
    /**
     * Decides, per userId, whether a friend's call and message frames are enabled.
     */
    public DeviceIdProvider callChecker;
    /**
     * Room contacts, added as type 6 rows after the friends.
     */
    public List<FriendContact> inviteList;

    /**
     * Friend-list form: inviteList stays null, so the rows are pending requests and friends only.
     */
    public FriendListAdapter(Context context, List<Friend> friends, List<Friend> pendingFriends,
            View.OnClickListener clickListener) {
        this.context = context;
        this.friends = friends;
        this.pendingFriends = pendingFriends;
        items = new ArrayList<>();
        this.clickListener = clickListener;
        avatarLoader = new FriendPhotoLoader(context, R.drawable.contact_friend_bg);
        photoLoader = new FriendPhotoLoader(context, R.drawable.contact_friend_bg);
        thumbnailLoader = new FriendPhotoLoader(context, R.drawable.contact_friend_bg);
        callChecker = new DeviceIdProvider();
        rebuildItems();
    }

    /**
     * Room form: the given list becomes inviteList and the friend lists stay null, so every row
     * has type 6.
     */
    public FriendListAdapter(Context context, List<FriendContact> groupList,
            View.OnClickListener clickListener) {
        this.context = context;
        items = new ArrayList<>();
        this.clickListener = clickListener;
        avatarLoader = new FriendPhotoLoader(context, R.drawable.contact_friend_bg);
        photoLoader = new FriendPhotoLoader(context, R.drawable.contact_friend_bg);
        thumbnailLoader = new FriendPhotoLoader(context, R.drawable.contact_friend_bg);
        callChecker = new DeviceIdProvider();

        this.inviteList = groupList;
        rebuildItems();
    }

    /**
     * Rows are ordered as pending requests (type 2), then friends (type 1), then room contacts
     * (type 6); a null or empty list adds nothing. With 2 pending and 3 friends, positions 0 and 1
     * are requests and 2 to 4 are friends; while searching, only the friends remain, at 0 to 2.
     */
    public final void rebuildItems() {
        // Cleared first, so a rebuild never keeps rows from the previous lists.
        items.clear();

        if (pendingFriends != null && pendingFriends.size() > 0) {
            if (!searching) {
                for (Friend pendingFriend : pendingFriends) {
                    FriendItem pItem = new FriendItem();
                    pItem.type = (2);
                    pItem.data = (pendingFriend);
                    items.add(pItem);
                }
            }
        }

        if (friends != null && friends.size() > 0) {
            for (Friend friend : friends) {
                FriendItem friendItem = new FriendItem();
                friendItem.type = (1);
                friendItem.data = (friend);
                items.add(friendItem);
            }
        }

        if (inviteList != null && inviteList.size() > 0) {
            for (FriendContact f : inviteList) {
                FriendItem friendItem = new FriendItem();
                friendItem.type = (6);
                friendItem.data = (f);
                items.add(friendItem);
            }
        }
    }

    public void updateFriends(List<Friend> friends, List<Friend> pendingFriends, boolean searching) {
        this.friends = friends;
        this.pendingFriends = pendingFriends;
        this.searching = searching;
        rebuildItems();
    }

    /**
     * Leaves the friend lists as they are; only the rooms and the flag change.
     */
    public void updateRooms(boolean searching, List<FriendContact> list) {
        this.searching = searching;
        this.inviteList = list;
        rebuildItems();
    }

    /**
     * Acts on photoLoader and thumbnailLoader only; avatarLoader is not touched here, nor in
     * resumeLoaders or releaseLoaders.
     */
    public void pauseLoaders() {
        if (photoLoader != null) {
            photoLoader.pause();
        }
        if (thumbnailLoader != null) {
            thumbnailLoader.pause();
        }
    }

    public void resumeLoaders() {
        if (photoLoader != null) {
            photoLoader.resume();
        }
        if (thumbnailLoader != null) {
            thumbnailLoader.resume();
        }
    }

    public void releaseLoaders() {
        if (photoLoader != null) {
            photoLoader.release();
        }
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
    }

    public void onEmptyUpdate() {
    }

    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        FriendListAdapterViewHolder holder;
        // A new row stores its holder as the view tag; a recycled row brings its holder back,
        // along with whatever the previous row showed.
        if (convertView == null) {
            holder = new FriendListAdapterViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.friends_child_new_item, null);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.friends_child_relative);
            holder.nameText = (TextView) view.findViewById(R.id.friends_child_item_name_textview);
            holder.inviteLayout = (LinearLayout) view.findViewById(R.id.friends_child_item_invite_ll);
            holder.inviteNameText = (TextView) view.findViewById(R.id.friends_invite_item_name_textview);
            holder.callIcon = (ImageView) view.findViewById(R.id.friends_child_item_call_imageView);
            holder.messageIcon = (ImageView) view.findViewById(R.id.friends_child_item_message_imageView);
            holder.avatarImage = (ImageView) view.findViewById(R.id.friends_child_item_imageView);
            holder.rightLayout = (RelativeLayout) view.findViewById(R.id.friends_child_right_relativelayout);
            holder.acceptLayout = (RelativeLayout) view.findViewById(R.id.friends_child_item_accept_relativelayout);
            holder.badge = (ImageView) view.findViewById(R.id.null_imageView);
            holder.checkInfoButton = (Button) view.findViewById(R.id.friends_child_item_check_info);
            holder.refuseButton = (Button) view.findViewById(R.id.friends_child_request_refuse_btn);
            holder.callFrame = (FrameLayout) view.findViewById(R.id.friends_child_item_call_framelayout);
            holder.messageFrame = (FrameLayout) view.findViewById(R.id.friends_child_item_message_framelayout);
            holder.inviteFrame = (FrameLayout) view.findViewById(R.id.contacts_child_item_invite_framelayout);
            holder.textRelative = (RelativeLayout) view.findViewById(R.id.friends_textview_relative);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FriendListAdapterViewHolder) view.getTag();
        }

        holder.rootLayout.setBackgroundResource(R.drawable.chat_listitem_background);

        FriendItem item = (FriendItem) getItem(position);
        //reset views.
        holder.inviteLayout.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.VISIBLE);
        holder.acceptLayout.setVisibility(View.GONE);
        holder.badge.setVisibility(View.VISIBLE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.avatarImage.setTag(null);// tag this field after loading bean photo.
        holder.rootLayout.setVisibility(View.VISIBLE);
        holder.avatarImage.setVisibility(View.VISIBLE);
        holder.textRelative.setVisibility(View.VISIBLE);
        holder.inviteFrame.setVisibility(View.GONE);
        // Types 101, 99 and 100 reach no binder unless searching, and keep only the reset state;
        // while searching, they fall through to the log branch.
        if (101 != item.type || searching) {
            // A pending request is bound only when isInviteFriend is set; otherwise the row keeps
            // the reset state.
            if (2 == item.type) {
                Friend friend = (Friend) item.data;
                holder.rootLayout.setBackgroundResource(R.drawable.chat_listitem_background);
                if (friend.isInviteFriend) {
                    bindInviteItem(friend, holder, position);
                }
            } else if (1 == item.type) {
                Friend friendBean = (Friend) item.data;
                // Friend rows store kID in holder.userId, whereas request rows store userId.
                holder.userId = (friendBean.kID);
                bindFriendItem(friendBean, holder, position);
                // isNew == 1 swaps in the new-item background; the else branch restores the normal
                // one because the view may be recycled.
                if (friendBean.isNew == 1) {
                    holder.rootLayout.setBackgroundResource(R.drawable.chat_listitem_new_background);
                } else {
                    holder.rootLayout.setBackgroundResource(R.drawable.chat_listitem_background);
                }

            } else if (99 != item.type || searching) {
                // Room contacts keep their owner and room ids in the holder.
                if (6 == item.type) {
                    FriendContact bean = (FriendContact) item.data;
                    holder.ownerId = bean.ownerId;
                    holder.roomId = (bean.roomId);

                    bindRoomItem(bean, holder, position);

                } else if (100 != item.type || searching) {
                    if (3 == item.type) {
                        FriendContact baseContact = (FriendContact) item.data;
                        holder.rootLayout.setBackgroundResource(R.drawable.chat_listitem_background);
                        bindGroupItem(baseContact, holder, position);
                    } else if (102 == item.type && !searching) {

                    } else if (7 == item.type && !searching) {

                    } else if (103 == item.type && !searching) {

                    } else {
                        // Reached by any type not matched above, and by 102, 7 and 103 while
                        // searching; when not searching, those three simply keep the reset row.
                        Logger.log("FriendAdapter", "other type " + (" friendBean.type =" + item.type));
                    }

                }
            }
        }
        return view;
    }

    /**
     * Shows the call, message and invite frames for a room, and takes the name and avatar from
     * bindGroupAvatar. While searching, the last row hides its badge; for example, position 4 of 5
     * has no next item.
     */
    public final void bindRoomItem(FriendContact contact, FriendListAdapterViewHolder holder, int position) {
        holder.inviteFrame.setVisibility(View.VISIBLE);
        holder.callIcon.setVisibility(View.VISIBLE);
        holder.messageIcon.setVisibility(View.VISIBLE);
        holder.acceptLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.VISIBLE);
        holder.rootLayout.setVisibility(View.VISIBLE);
        int lastPos = position - 1;
        FriendItem lastItem = null;
        if (lastPos >= 0) {
            lastItem = (FriendItem) getItem(lastPos);
        }
        int nextPos = position + 1;
        FriendItem nextItem = null;
        if (nextPos > items.size() - 1) {
            nextItem = null;
        } else {
            nextItem = (FriendItem) getItem(nextPos);
        }
        if (searching && nextItem == null) {
            holder.badge.setVisibility(View.GONE);
        }
        bindGroupAvatar(contact, position, holder);
        if (clickListener != null) {
            holder.inviteFrame.setOnClickListener(clickListener);
            // Each frame carries the room id as its tag plus type 2, so the shared listener knows
            // it belongs to a room.
            holder.inviteFrame.setTag((contact.roomId));
            holder.inviteFrame.setTag(R.id.tag_friend_adapter_type, 2);

            // Re-enabled here because bindFriendItem may have disabled these frames on the
            // recycled view.
            holder.callFrame.setEnabled(true);
            holder.messageFrame.setEnabled(true);
            holder.callFrame.setOnClickListener(clickListener);
            holder.callFrame.setTag((contact.roomId));
            holder.callFrame.setTag(R.id.tag_friend_adapter_type, 2);
            holder.messageFrame.setOnClickListener(clickListener);
            holder.messageFrame.setTag((contact.roomId));
            holder.messageFrame.setTag(R.id.tag_friend_adapter_type, 2);
        }
    }

    /**
     * While searching, the badge is hidden on the last friend row, where the next row is missing
     * or is not type 1.
     */
    public final void bindFriendItem(Friend friendBean, FriendListAdapterViewHolder holder, int position) {
        holder.rightLayout.setVisibility(View.VISIBLE);

        int lastPos = position - 1;
        FriendItem lastItem = null;
        if (lastPos >= 0) {
            lastItem = (FriendItem) getItem(lastPos);
        }
        int nextPos = position + 1;
        FriendItem nextItem = null;
        if (nextPos < getCount()) {
            nextItem = (FriendItem) getItem(nextPos);
        }
        if (searching && (nextItem == null || nextItem.type != 1)) {
            holder.badge.setVisibility(View.GONE);
        }
        holder.callIcon.setVisibility(View.VISIBLE);
        holder.messageIcon.setVisibility(View.VISIBLE);
        if (!searching) {
            holder.nameText.setText(friendBean.getName());
        } else {
            highlightKeyword(holder.nameText, friendBean.getName());
        }
        // set photoId
        holder.avatarImage.setTag(friendBean.phoId);
        // The image view carries the photo id as its tag, which getView clears before each bind,
        // so rows of other types hold null.
        photoLoader.load(holder.avatarImage, friendBean.phoId);

        if (clickListener != null) {
            holder.callFrame.setOnClickListener(clickListener);
            // Both frames carry the friend's kID and type 1.
            holder.callFrame.setTag((friendBean.kID));
            holder.callFrame.setTag(R.id.tag_friend_adapter_type, 1);
            holder.messageFrame.setOnClickListener(clickListener);
            holder.messageFrame.setTag((friendBean.kID));
            holder.messageFrame.setTag(R.id.tag_friend_adapter_type, 1);
            // Friends that are not callable get both frames disabled; the icons are the same in
            // either branch.
            if (callChecker.isCallable(friendBean.userId)) {
                holder.callFrame.setEnabled(true);
                holder.messageFrame.setEnabled(true);
                holder.callIcon.setBackgroundResource(R.drawable.call_new_icon);
                holder.messageIcon.setBackgroundResource(R.drawable.msg_new_icon);
            } else {
                holder.callFrame.setEnabled(false);
                holder.messageFrame.setEnabled(false);
                holder.callIcon.setBackgroundResource(R.drawable.call_new_icon);
                holder.messageIcon.setBackgroundResource(R.drawable.msg_new_icon);
            }
        }

    }

    /**
     * Search text for highlightKeyword; while it is empty, names are not highlighted.
     */
    public String keyword = "";

    /**
     * Pending request row: hides the plain name and the right-side actions, and shows the accept
     * area.
     */
    public final void bindInviteItem(Friend friend, FriendListAdapterViewHolder holder, int position) {
        holder.nameText.setVisibility(View.GONE);
        holder.inviteLayout.setVisibility(View.VISIBLE);
        int count = getCount();
        int lastPos = position - 1;
        FriendItem lastItem = null;
        if (lastPos >= 0) {
            lastItem = (FriendItem) getItem(lastPos);
        }
        int nextPos = position + 1;
        FriendItem nextItem = null;
        if (nextPos < getCount()) {
            nextItem = (FriendItem) getItem(nextPos);
        }

        holder.acceptLayout.setVisibility(View.VISIBLE);
        holder.rightLayout.setVisibility(View.GONE);

        // An empty name falls back to a prefixed label followed by the friend's kID.
        if (!StringUtils.isEmpty(friend.getName())) {
            holder.inviteNameText.setText(friend.getName());
        } else {
            holder.inviteNameText
                    .setText(context.getString(R.string.my_profile_kexin_id_tip) + friend.kID);
        }
        // set photoId
        long photoId = friend.phoId;
        // Photo id 0 means no photo, so the placeholder is set directly instead of going through
        // the loader.
        if (photoId == 0) {
            holder.avatarImage.setImageResource(R.drawable.contact_friend_bg);
        } else {
            photoLoader.load(holder.avatarImage, photoId);
        }

        holder.userId = (friend.userId);
        // The info and refuse buttons carry the friend's userId, not the kID used on friend rows,
        // and get no type tag.
        if (clickListener != null) {
            holder.checkInfoButton.setOnClickListener(clickListener);
            holder.checkInfoButton.setTag((friend.userId));
            holder.refuseButton.setOnClickListener((clickListener));
            holder.refuseButton.setTag((friend.userId));
        }
    }

    /**
     * Colors the first case-insensitive match of keyword in blue; for example, keyword "an" in
     * "Dan Smith" is found at 1 and spans 1 to 3. The text is set only while searching with a
     * non-empty keyword, so otherwise the view keeps what it already had.
     */
    public final void highlightKeyword(TextView text, String content) {
        if (searching && !StringUtils.isEmpty(keyword)) {
            String lowerKeyword = keyword.toLowerCase();
            String lowerContent = content.toLowerCase();
            int start = lowerContent.indexOf(lowerKeyword);
            SpannableString spanString = new SpannableString(content);
            if (-1 != start) {
                // The span length comes from keyword, whose lowercase form is what was searched.
                int end = start + keyword.length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        context.getResources().getColor(R.color.text_color_blue));
                spanString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setText(spanString);
        }

    }

    /**
     * Group row: an empty name shows the no_name string, and the avatar is loaded by room id
     * through avatarLoader.
     */
    public final void bindGroupItem(FriendContact contact, FriendListAdapterViewHolder holder, int position) {
        holder.acceptLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.VISIBLE);

        int lastPos = position - 1;
        FriendItem lastItem = null;
        if (lastPos >= 0) {
            lastItem = (FriendItem) getItem(lastPos);
        }
        int nextPos = position + 1;
        FriendItem nextItem = null;
        if (nextPos < getCount()) {
            nextItem = (FriendItem) getItem(nextPos);
        }
        holder.callIcon.setVisibility(View.VISIBLE);
        holder.messageIcon.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(contact.name)) {
            holder.nameText.setText(R.string.no_name);
        } else {
            if (!searching) {
                holder.nameText.setText(contact.name);
            } else {
                highlightKeyword(holder.nameText, contact.name);
            }
        }
        avatarLoader.load(holder.avatarImage, contact.roomId);
        if (clickListener != null) {
        }

    }

    /**
     * Sets a room's name and avatar: the display name when not searching, or the raw name with
     * highlighting when searching.
     */
    public final void bindGroupAvatar(FriendContact contact, int position,
            FriendListAdapterViewHolder holder) {
        String name = contact.getDisplayName(context);
        if (!searching) {
            holder.nameText.setText(name);
        } else {
            highlightKeyword(holder.nameText, contact.name);
        }

        if (contact.photoId != 0) {
            holder.avatarImage.setBackgroundDrawable(null);
        }

        avatarLoader.load(holder.avatarImage, contact);

    }

    /**
     * Holds the row's views, found once per inflated view, plus the ids of the item last bound to
     * it.
     */
    public class FriendListAdapterViewHolder {
        public RelativeLayout rootLayout;
        public TextView nameText;
        public LinearLayout inviteLayout;
        public TextView inviteNameText;
        public ImageView callIcon;
        public ImageView messageIcon;
        public ImageView avatarImage;
        public RelativeLayout rightLayout;
        public RelativeLayout acceptLayout;
        public ImageView badge;
        public Button checkInfoButton;
        public Button refuseButton;
        public FrameLayout callFrame;
        public FrameLayout messageFrame;
        public FrameLayout inviteFrame;
        public RelativeLayout textRelative;
        public long userId;
        public long ownerId;
        public long roomId;
    }
}
