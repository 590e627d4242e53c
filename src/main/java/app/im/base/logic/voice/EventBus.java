package app.im.base.logic.voice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The voice events not yet handled. */
public class EventBus {
    public static final List<VoiceEvent> events = Collections.synchronizedList(new ArrayList<VoiceEvent>());

    public static void post(VoiceEvent event) {
        events.add(event);
    }

    public static void reset() {
        events.clear();
    }
}
