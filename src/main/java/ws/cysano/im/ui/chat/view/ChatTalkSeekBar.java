package ws.cysano.im.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A progress bar in the seek bar's look (voice messages, the backup's progress). */
public class ChatTalkSeekBar extends SeekBar {

    public ChatTalkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
