package app.core.base.ui.chat.helper;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Sets up the conversation screen's views. */
public class ChatViewHelper {
    /** The views the screen needs before its first focus: the talk panel and the background. */
    public static void setup(ChatListViewActivity activity) {
        activity.initTalkPanel();
        activity.bindTouchListener();
        activity.applyChatBackground();
    }
}
