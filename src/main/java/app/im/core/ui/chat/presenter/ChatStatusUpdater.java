package app.im.core.ui.chat.presenter;

import android.widget.TextView;

/** Writes the state of the peer in the title. */
public class ChatStatusUpdater {
    public TextView statusView;

    /** The view the peer's state is written to. */
    public void attachStatusView(TextView view) {
        statusView = view;
    }
}
