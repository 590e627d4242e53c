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
}
