package app.client.core.logic.message.voice.pending;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Call recordings waiting for their address. */
public class PendingIds {
    /** The call recordings whose address is being asked for. */
    public static final Set<Long> ids = Collections.synchronizedSet(new HashSet<Long>());
}
