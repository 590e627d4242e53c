package app.im.core.logic.list.group;

import android.media.MediaPlayer;
import android.widget.ListView;
import java.io.IOException;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Plays the call recordings of a private-number conversation. */
public class GroupChatHelper {
    public final ChatListViewActivity activity;
    public final ListView listView;
    private MediaPlayer player;

    public GroupChatHelper(ChatListViewActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    /** Plays a call recording from its address. */
    public void play(String url) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.prepare();
            player.start();
        } catch (IOException e) {
            stop();
        }
    }

    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}
