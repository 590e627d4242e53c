package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.view.View;

/** Leaves the conversation although a secure delete is running. */
public class SecureDeleteConfirmListener implements View.OnClickListener {
    public final ChatListViewActivity activity;

    public SecureDeleteConfirmListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(-1);
        activity.finish();
    }
}
