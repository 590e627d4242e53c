package core.app.common.ui.chat.voice;

import android.content.Context;

/** The play state of voice messages. */
public class VoicePlayUtil {
    /** Whether a voice plays follows the state. */
    public static void updatePlayState(VoicePlayState state, Context context) {
        VoicePlayState.anyPlaying = state.isPlaying;
    }
}
