package app.im.core.util;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import shared.app.core.main.push.NotificationHelper;

/** Builders of the app's notifications, on the app's message channel where the system has channels. */
public class NotificationBuilderFactory {
    private final Context context;

    public NotificationBuilderFactory(Context context) {
        this.context = context;
    }

    public Notification.Builder createBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, NotificationHelper.CHANNEL_ID);
        }
        return new Notification.Builder(context);
    }
}
