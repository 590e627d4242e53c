package client.app.core.ui.chat.sender;

import java.io.File;
import client.app.core.ui.chat.share.ShareItem;

/** Voice recordings shared into a conversation. */
public class VoiceShareLoader {
    /** A voice recording shared into a conversation; null when the file is not there. */
    public static ShareItem load(String path) {
        File file = new File(String.valueOf(path));
        if (!file.exists()) {
            return null;
        }
        ShareItem item = new ShareItem();
        item.init();
        item.sourcePath = item.filePath = path;
        item.fileName = file.getName();
        item.content = path;
        return item;
    }
}
