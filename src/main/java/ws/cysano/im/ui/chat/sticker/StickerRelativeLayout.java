package ws.cysano.im.ui.chat.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** The sticker panel of the conversation screen. */
public class StickerRelativeLayout extends RelativeLayout {
    public ChatListViewActivity mChatListViewActivity;
    public boolean stickersLoaded;
    public boolean showDownloadView;

    public StickerRelativeLayout(Context context) {
        super(context);
    }

    public StickerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmChatListViewActivity(ChatListViewActivity activity) {
        mChatListViewActivity = activity;
    }

    public void initStickers() {
        stickersLoaded = true;
    }

    /** Shows the download offer instead of the stickers: none are installed. */
    public void setIsShowDownloadView() {
        showDownloadView = true;
        View offer = findViewById(ws.cysano.cmn.R.id.chat_sticker_no_purchase_download_btn);
        if (offer != null) {
            offer.setVisibility(View.VISIBLE);
        }
    }
}
