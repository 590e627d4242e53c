package app.core.base.ui.chat.handlers;

import core.app.common.ui.chat.voice.VoicePlayState;

/** Plays voice messages. */
public class VoicePlayer {
    public void stop() {
        VoicePlayState.anyPlaying = false;
    }
}
