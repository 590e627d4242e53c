package app.core.main.ui.chat.voice;

import android.content.Context;
import android.view.View;
import app.chat.util.TimeFormatter;
import client.app.core.ui.chat.adapter.VoiceViewHolder;
import core.app.common.ui.chat.voice.VoicePlayState;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Draws the play state of a voice message row. */
public class VoiceViewUpdater {
    public static void resetPlayView(VoiceViewHolder holder, VoicePlayState state, ChatGroupMessage message, Context context) {
        holder.progressBar.setProgress(0);
        holder.progressBar.setVisibility(View.GONE);
    }

    public static void updatePlayView(VoiceViewHolder holder, VoicePlayState state, ChatGroupMessage message, Context context) {
        holder.progressBar.setVisibility(state.isPlaying ? View.VISIBLE : View.GONE);
    }

    public static void updateProgressView(VoiceViewHolder holder, VoicePlayState state, ChatGroupMessage message, Context context) {
        if (message.fileTimeDuration > 0) {
            holder.progressBar.setProgress((int) (state.position * 100 / message.fileTimeDuration));
        }
        holder.timeText.setText(TimeFormatter.format((int) state.position));
    }
}
