package client.app.core.model.loader;

import android.os.Handler;

/** Counts the messages a conversation loaded. */
public class MessageLoader {
    public final Handler handler;
    /** The messages loaded so far. */
    public long loadedCount;
    public MessageLoader next;

    public MessageLoader(Handler handler) {
        this.handler = handler;
    }

    public void attach(MessageLoader loader) {
        next = loader;
    }

    public void clear() {
        loadedCount = 0;
        next = null;
    }
}
