package app.base.core.ui.chat.handler;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.view.View;
import android.widget.AdapterView;

/** In edit mode a tap on a message selects it or takes it out of the selection. */
public class EditItemClickListener implements AdapterView.OnItemClickListener {
    public final ChatListViewActivity activity;

    public EditItemClickListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header row shifts the positions by one.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index >= 0 && index < activity.messageList.size()) {
            activity.chatAdapter.toggleSelected(activity.messageList.get(index));
            activity.chatAdapter.notifyDataSetChanged();
            activity.uiHandler.sendEmptyMessage(9);
        }
    }
}
