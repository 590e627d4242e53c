package app.core.base.ui.chat.session;

import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** The conversation screen that is open, to which arriving messages go. */
public class SessionRegistry {
    /** A new conversation screen: the screen that was open before no longer takes the messages. */
    public static void prepare(ChatListViewActivity activity) {
        ChatMessageDispatcher.getInstance().setActivity(null);
    }

    /** The screen takes the messages of its conversation as they arrive. */
    public static void attach(ChatListViewActivity activity) {
        ChatMessageDispatcher.getInstance().setActivity(activity);
    }

    public static void detach(ChatListViewActivity activity) {
        ChatMessageDispatcher dispatcher = ChatMessageDispatcher.getInstance();
        if (dispatcher.activity == activity) {
            dispatcher.setActivity(null);
        }
    }

    public static void restore(ChatListViewActivity activity) {
        attach(activity);
    }
}
