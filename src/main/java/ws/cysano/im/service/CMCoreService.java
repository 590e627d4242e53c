package ws.cysano.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.util.Logger;
import ws.cysano.cmn.R;

/**
 * The background service that keeps the client running; started in the foreground with the reason
 * for starting.
 */
public class CMCoreService extends Service {
    private static final String CHANNEL = "core";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("CMCoreService", "started: " + (intent == null ? null : intent.getStringExtra("startReason")));
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(1, builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getString(R.string.app_name)).build());
        return START_STICKY;
    }

    /** What a bound screen holds of the service: the listener it is told of new messages through. */
    public class CoreBinder extends android.os.Binder {
        public app.main.core.broadcast.MessageListener callback;

        public void setCallback(app.main.core.broadcast.MessageListener callback) {
            this.callback = callback;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CoreBinder();
    }
}
