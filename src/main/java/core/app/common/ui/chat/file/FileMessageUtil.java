package core.app.common.ui.chat.file;

import ws.cysano.im.model.messages.ChatGroupMessage;
import app.core.main.ui.chat.file.FileMessageChecker;

/** The messages that carry a file. */
public class FileMessageUtil {
    public static boolean isFileMessage(ChatGroupMessage m) {
        return FileMessageChecker.isFileMessage(m);
    }
}
