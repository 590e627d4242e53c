package app.im.core.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import app.common.core.db.CircleDao;
import app.common.core.model.member.CircleMember;
import app.im.core.model.circle.CircleItem;
import app.im.core.model.circle.CircleList;
import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;

/**
 * The circles list: each row shows the circle's name, its members and its unread messages; its
 * message button (tagged with the circle's id) goes to the click listener.
 */
public class CircleAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener clickListener;
    private CircleList circles;
    private HashMap<Long, Integer> unread;

    public CircleAdapter(Context context, CircleList circles, View.OnClickListener clickListener,
            HashMap<Long, Integer> unread) {
        this.context = context;
        this.circles = circles;
        this.clickListener = clickListener;
        this.unread = unread;
    }

    public void setData(CircleList circles, HashMap<Long, Integer> unread) {
        this.circles = circles;
        this.unread = unread;
        notifyDataSetChanged();
    }

    /** The members' names, one a line; a member who is no friend shows by id. */
    public static String memberNames(long circleId, Context context) {
        StringBuilder names = new StringBuilder();
        for (CircleMember member : CircleDao.getMembers(circleId, context)) {
            Friend friend = AppSession.getInstance().getFriendList().findFriend(member.userId);
            names.append(friend != null ? friend.getName() : String.valueOf(member.userId)).append('\n');
        }
        return names.toString().trim();
    }

    @Override
    public int getCount() {
        return circles == null ? 0 : circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return circles.get(position).circleId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.circle_item, parent, false);
        CircleItem circle = circles.get(position);
        Integer count = unread.get(circle.circleId);
        ((TextView) view.findViewById(R.id.circle_item_name_tv)).setText(circle.name);
        ((TextView) view.findViewById(R.id.circle_item_members_tv)).setText(memberNames(circle.circleId, context));
        ((TextView) view.findViewById(R.id.circle_item_unread_tv)).setText(count == null ? "" : String.valueOf(count));
        View message = view.findViewById(R.id.friends_parent_item_message_imageView);
        message.setTag(circle.circleId);
        message.setOnClickListener(clickListener);
        return view;
    }
}
