package app.client.core.ui.chat.action;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Starts playing a voice message. */
public class VoicePlayRunnable implements Runnable {
    public final ChatListViewActivity activity;
    public final String fileId;

    public VoicePlayRunnable(ChatListViewActivity activity, String fileId) {
        this.activity = activity;
        this.fileId = fileId;
    }

    @Override
    public void run() {
        activity.playVoice(activity.currentVoice.jucoreMsgId, fileId);
    }
}
