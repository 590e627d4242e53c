package client.app.core.model.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The events of the conversations. */
public class ChatEventDispatcher {
    /** The events posted and not yet taken. */
    public static final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

    public static void post(Object event) {
        events.add(event);
    }
}
