package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.view.View;

/** Closes the upgrade dialog and puts the slide menu back. */
public class PremiumCancelListener implements View.OnClickListener {
    public final ChatListViewActivity activity;

    public PremiumCancelListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setInputLeftMargin(false);
    }
}
