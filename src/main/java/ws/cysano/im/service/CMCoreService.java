package ws.cysano.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.Logger;

/** The background service that keeps the client running; started with the reason for starting. */
public class CMCoreService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("CMCoreService", "started: " + (intent == null ? null : intent.getStringExtra("startReason")));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
