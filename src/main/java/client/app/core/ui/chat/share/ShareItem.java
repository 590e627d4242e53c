package client.app.core.ui.chat.share;

import app.model.cloud.StorageConfig;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** A file shared into a conversation (photo, video, voice, document) on its way to be sent. */
public class ShareItem {
    private static long lastItemId;
    public long itemId;
    /** The file as chosen, the copy that is sent, and the copies made on the way. */
    public String sourcePath;
    public String targetPath;
    public String tempPath;
    public String originPath;
    public String photoPath;
    public String filePath;
    public String fileName;
    public String extraPath;
    public String extraFilePath;
    public long objectId;
    public int duration;
    public int shareType;
    public String content;
    public String number;
    /** The message that carries the item once it is built. */
    public ChatGroupMessage message;

    /** A new item with its own id, and its own temp file, cleared once the item went. */
    public synchronized void init() {
        itemId = ++lastItemId;
        tempPath = StorageConfig.tempPath + "share_" + itemId;
    }

    public void reset() {
        init();
        sourcePath = targetPath = originPath = photoPath = filePath = fileName = extraPath = extraFilePath = null;
        message = null;
    }
}
