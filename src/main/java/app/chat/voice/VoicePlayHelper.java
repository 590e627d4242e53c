package app.chat.voice;

import android.content.Context;
import android.media.AudioManager;
import app.telvivex.db.PrefKeys;
import core.app.common.ui.chat.voice.VoicePlayState;

/** Where voice messages play. */
public class VoicePlayHelper {
    /** Where voices play, as the settings keep it: 0 the speaker, 1 the earpiece. */
    public static int getMode(Context context) {
        return PrefKeys.getBoolean("voice_earpiece", context) ? 1 : 0;
    }

    public static void apply(VoicePlayState state, Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(state.mode == 0);
    }
}
