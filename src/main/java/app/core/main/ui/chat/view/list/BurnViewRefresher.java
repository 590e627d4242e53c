package app.core.main.ui.chat.view.list;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Redraws the burn-after-reading messages. */
public class BurnViewRefresher {
    /** The rows show the burn state of their messages again. */
    public static void refresh(ListView listView, Context context) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
