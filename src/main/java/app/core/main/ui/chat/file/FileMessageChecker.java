package app.core.main.ui.chat.file;

import ws.cysano.im.model.messages.ChatGroupMessage;

/** The messages that carry a file. */
public class FileMessageChecker {
    /** Whether the message carries a file (photo, video, voice, document...). */
    public static boolean isFileMessage(ChatGroupMessage m) {
        return 2 == m.messageType || 3 == m.messageType || 4 == m.messageType || 5 == m.messageType || 18 == m.messageType || 60 == m.messageType || 61 == m.messageType;
    }
}
