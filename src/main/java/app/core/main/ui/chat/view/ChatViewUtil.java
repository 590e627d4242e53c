package app.core.main.ui.chat.view;

import android.view.View;
import android.widget.Button;
import core.app.common.ui.chat.voice.VoicePlayState;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Enabling parts of the conversation screen. */
public class ChatViewUtil {
    public static void setRightMenuEnabled(View menu, Button button, boolean enabled) {
        menu.setEnabled(enabled);
        menu.setClickable(enabled);
        button.setEnabled(enabled);
    }

    /** During a phone call the screen shows the call; the input stays. */
    public static void setPhoneMode(ChatListViewActivity activity, boolean inCall) {
        VoicePlayState.inPhoneCall = inCall;
    }
}
