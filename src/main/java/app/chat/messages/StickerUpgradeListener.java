package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.view.View;

/** Takes the sticker upgrade offer. */
public class StickerUpgradeListener implements View.OnClickListener {
    public final ChatListViewActivity activity;

    public StickerUpgradeListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openStickers();
    }
}
