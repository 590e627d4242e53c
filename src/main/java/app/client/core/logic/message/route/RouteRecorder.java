package app.client.core.logic.message.route;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The routes shown. */
public class RouteRecorder {
    /** The location messages whose route was shown. */
    public static final List<Long> shown = Collections.synchronizedList(new ArrayList<Long>());

    public static void record(ChatGroupMessage m, Context context) {
        shown.add(m.id);
    }
}
