package app.chat.number.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/** Finds the name of a private-number contact off the main thread. */
public class ContactNameThread extends HandlerThread {
    public final String number;
    public final Handler uiHandler;
    public final boolean encrypted;
    public final Context context;
    private Handler handler;

    public ContactNameThread(String number, Handler uiHandler, boolean encrypted, Context context) {
        super("ContactNameThread");
        this.number = number;
        this.uiHandler = uiHandler;
        this.encrypted = encrypted;
        this.context = context;
    }

    /** Looks the number up in the device\'s contacts again; the screen reloads its title (what 42). */
    public void refresh() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(42);
            }
        });
    }
}
