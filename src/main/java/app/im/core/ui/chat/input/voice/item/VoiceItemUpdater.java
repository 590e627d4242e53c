package app.im.core.ui.chat.input.voice.item;

import android.view.View;
import android.widget.ListView;
import client.app.core.ui.chat.adapter.VoiceViewHolder;
import core.app.common.ui.chat.voice.VoicePlayState;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Redraws the voice messages on screen. */
public class VoiceItemUpdater {
    /** The rows on screen show again whether their voice message plays. */
    public static void refresh(ListView listView, VoicePlayState state) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object tag = listView.getChildAt(i).getTag();
            if (tag instanceof VoiceViewHolder) {
                VoiceViewHolder holder = (VoiceViewHolder) tag;
                ChatGroupMessage message = (ChatGroupMessage) holder.contentView.getTag();
                boolean playing = message != null && message.id == state.messageId && state.isPlaying;
                holder.progressBar.setVisibility(playing ? View.VISIBLE : View.GONE);
            }
        }
    }
}
