package app.im.core.logic.voicemail.payload;

import app.im.core.ui.chat.privatemsg.payload.PrivateMsgPayload;

/** The encoded voicemail in a voicemail push's meta, carried as a private message's is. */
public class VoiceMailPayload extends PrivateMsgPayload {

    public VoiceMailPayload(String meta) {
        super(meta);
    }
}
