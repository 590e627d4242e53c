package app.im.core.ui.chat.voice;

import android.content.Context;
import android.view.View;
import app.chat.util.TimeFormatter;
import client.app.core.ui.chat.adapter.VoiceViewHolder;
import core.app.common.ui.chat.voice.VoicePlayState;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Draws the row of a voice message. */
public class VoiceRowBinder {
    /** The row of the voice message shows whether it plays. */
    public static void updateRow(VoiceViewHolder holder, VoicePlayState state, ChatGroupMessage message, Context context) {
        holder.progressBar.setVisibility(state.isPlaying ? View.VISIBLE : View.GONE);
        holder.timeText.setText(TimeFormatter.format((int) state.position));
    }
}
