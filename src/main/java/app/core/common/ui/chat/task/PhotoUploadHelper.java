package app.core.common.ui.chat.task;

import android.os.Bundle;
import java.util.ArrayList;
import client.app.core.ui.chat.share.ShareItem;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Sends the photos picked for a conversation. */
public class PhotoUploadHelper {
    public final ChatListViewActivity activity;

    public PhotoUploadHelper(ChatListViewActivity activity) {
        this.activity = activity;
    }

    /** Sends each photo the result lists. */
    public void start(Bundle[] results) {
        for (Bundle bundle : results) {
            if (bundle == null) {
                continue;
            }
            ArrayList<AlbumData> photos = bundle.getParcelableArrayList("datas");
            if (photos == null) {
                continue;
            }
            for (AlbumData photo : photos) {
                ShareItem item = new ShareItem();
                item.init();
                item.fileName = item.filePath = photo.path;
                activity.sendImageMessage(2, item);
            }
        }
    }
}
