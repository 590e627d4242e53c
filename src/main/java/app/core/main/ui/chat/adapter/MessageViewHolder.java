package app.core.main.ui.chat.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import client.app.core.ui.chat.adapter.VoiceViewHolder;
import ws.cysano.cmn.R;

/** A message row's views under the names of its parts: the indicators and the voice views. */
public class MessageViewHolder extends VoiceViewHolder {
    public View selfIndicator;
    public View otherIndicator;
    public View selfVoiceIcon;
    public View otherVoiceIcon;
    public ProgressBar selfVoiceProgress;
    public ProgressBar otherVoiceProgress;
    public ProgressBar savedVoiceProgress;
    public TextView selfVoiceTime;
    public TextView otherVoiceTime;
    public TextView savedVoiceTime;

    public MessageViewHolder(View row) {
        super(row);
        selfIndicator = otherIndicator = row.findViewById(R.id.chat_item_indicator);
        selfVoiceIcon = otherVoiceIcon = headImage;
        selfVoiceProgress = otherVoiceProgress = savedVoiceProgress = progressBar;
        selfVoiceTime = otherVoiceTime = savedVoiceTime = timeText;
    }
}
