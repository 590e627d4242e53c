package ws.cysano.im.ui.chat.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The conversation's message list: a list whose pull at the top asks its listener for older
 * messages (onRefresh) and, when enabled, whose pull at the bottom asks for more (onLoadMore).
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void init() {
        refreshing = false;
        setStackFromBottom(false);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    /** The pull at the top: asks for older messages once, until stopRefresh. */
    public void pullRefresh() {
        if (pullRefreshEnable && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    /** The pull at the bottom, when enabled. */
    public void pullLoadMore() {
        if (pullLoadEnable && listener != null) {
            listener.onLoadMore();
        }
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
    }

    public void resetHeader() {
        refreshing = false;
    }
}
