package app.main.core.model.session;

import android.content.Context;

/** The chat sessions of the signed-in account. */
public class SessionManager {
    public static Context context;
    public static boolean running;

    public static void init() {
        running = true;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void shutdown() {
        running = false;
    }

    /** The session listener of the open conversation, told when the client session changes. */
    public static Runnable sessionListener;
    /** The walkie-talkie recordings and what the recorder answered. */
    public static final java.util.Map<Long, Integer> recordResults = new java.util.concurrent.ConcurrentHashMap<Long, Integer>();

    public static void register(Runnable listener) {
        sessionListener = listener;
    }

    public static void release() {
        sessionListener = null;
    }

    public static void setRecordResult(long recordId, int result) {
        recordResults.put(recordId, result);
    }
}
