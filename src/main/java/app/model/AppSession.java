package app.model;

import android.content.Context;

/**
 * The running app's session: created once the main process is set up.
 */
public class AppSession {
    public static boolean ready = false;
    private static AppSession instance;
    public final Context context;

    private AppSession(Context context) {
        this.context = context;
    }

    public static AppSession create(Context context) {
        instance = new AppSession(context);
        return instance;
    }
}
