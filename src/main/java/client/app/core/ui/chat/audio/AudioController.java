package client.app.core.ui.chat.audio;

import android.content.Context;
import android.media.AudioManager;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** The audio route of the conversation: speaker or earpiece. */
public class AudioController {
    public final ChatListViewActivity activity;
    private AudioManager audioManager;
    /** Whether the panel the controller serves is open. */
    public boolean expanded;

    public AudioController(ChatListViewActivity activity) {
        this.activity = activity;
    }

    public void initViews() {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Voice messages play on the speaker. */
    public void applyDefaultRoute() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    /** A private number's voice goes through the earpiece, as a call does. */
    public void applyPstnRoute() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }

    /** Stops what plays; the panel closes when asked. */
    public void stop(boolean close) {
        if (close) {
            expanded = false;
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public void release() {
        stop(true);
    }
}
