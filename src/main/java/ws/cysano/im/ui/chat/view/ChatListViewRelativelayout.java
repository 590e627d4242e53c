package ws.cysano.im.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** The conversation screen's root layout; it knows its screen and its top bar. */
public class ChatListViewRelativelayout extends RelativeLayout {
    public ChatListViewActivity activity;
    public RelativeLayout topBar;

    public ChatListViewRelativelayout(Context context) {
        super(context);
    }

    public ChatListViewRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChatListViewActivity(ChatListViewActivity activity) {
        this.activity = activity;
    }

    public void setTopBarRelativeLayout(RelativeLayout topBar) {
        this.topBar = topBar;
    }
}
