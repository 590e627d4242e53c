package app.core.main.model.message.burn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The burn-after-reading messages read. */
public class ReadMessageTracker {
    /** The burn-after-reading messages read and not yet deleted. */
    public static final List<ChatGroupMessage> read = Collections.synchronizedList(new ArrayList<ChatGroupMessage>());

    public static void add(ChatGroupMessage m) {
        read.add(m);
    }
}
