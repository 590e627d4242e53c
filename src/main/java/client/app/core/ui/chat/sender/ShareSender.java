package client.app.core.ui.chat.sender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import app.util.Logger;
import client.app.core.ui.chat.share.ShareItem;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Sends the files shared into a conversation. */
public class ShareSender {
    public final ChatListViewActivity activity;

    public ShareSender(ChatListViewActivity activity) {
        this.activity = activity;
    }

    /** The file that is sent is a copy of the one chosen. */
    public void prepareFile(String sourcePath, String targetPath) {
        if (sourcePath == null || targetPath == null) {
            return;
        }
        new File(targetPath).getParentFile().mkdirs();
        try (FileInputStream in = new FileInputStream(sourcePath); FileOutputStream out = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.warn("ShareSender", "not copied: " + e);
        }
    }

    /** Hands each item to the screen, which sends it. */
    public void send(ShareItem[] items) {
        for (ShareItem item : items) {
            activity.postMessageObject(item);
        }
    }
}
