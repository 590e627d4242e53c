package client.app.core.ui.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import ws.cysano.cmn.R;

/** The views of a message row, kept as the row's tag. */
public class VoiceViewHolder {
    /** The row's message text; its tag is the message. */
    public TextView contentView;
    public ImageView headImage;
    public View giftLayout;
    public ProgressBar progressBar;
    public TextView timeText;
    public View senderRow;
    public View receiverRow;
    public ProgressBar senderProgress;
    public ProgressBar receiverProgress;
    public View senderPlaceholder;
    public View receiverPlaceholder;
    public TextView senderTime;
    public TextView receiverTime;
    public ImageView selectView;

    /** Finds the row's views; both sides of the row share them. */
    public VoiceViewHolder(View row) {
        giftLayout = row;
        selectView = (ImageView) row.findViewById(R.id.chat_item_select);
        headImage = (ImageView) row.findViewById(R.id.chat_item_head);
        contentView = (TextView) row.findViewById(R.id.chat_item_text);
        timeText = (TextView) row.findViewById(R.id.chat_item_time);
        progressBar = (ProgressBar) row.findViewById(R.id.chat_item_progress);
        senderRow = receiverRow = contentView;
        senderProgress = receiverProgress = progressBar;
        senderPlaceholder = receiverPlaceholder = headImage;
        senderTime = receiverTime = timeText;
    }
}
