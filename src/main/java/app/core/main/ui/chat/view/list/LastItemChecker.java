package app.core.main.ui.chat.view.list;

import android.widget.ListAdapter;
import android.widget.ListView;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Whether the end of the list is on screen. */
public class LastItemChecker {
    /** Whether the message was the last one and its row is on screen. */
    public boolean isLastVisible(ListView listView, ChatGroupMessage last) {
        if (listView == null || last == null) {
            return true;
        }
        ListAdapter adapter = listView.getAdapter();
        int lastPosition = listView.getLastVisiblePosition();
        return adapter == null || lastPosition < 0 || lastPosition >= adapter.getCount() - 2;
    }
}
