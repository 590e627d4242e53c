package ws.cysano.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.main.core.util.ActivityChecks;
import app.model.AppSession;
import app.model.cloud.CloudActionConstants;
import app.model.cloud.StorageConfig;
import app.telvivex.db.PreferenceHelper;
import app.util.Logger;
import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.ui.applockmanager.AppLockManagerActivity;
import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;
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
        if (intent != null && "startOnAppLock".equals(intent.getStringExtra("startReason"))) {
            startAppLock(intent.getStringExtra("packageName"), intent.getBooleanExtra("isCheck", false));
        }
        return START_STICKY;
    }

    /** A locked app in front asks for the lock password while the app lock is due. */
    private void startAppLock(String packageName, boolean isCheck) {
        if (isCheck && AppLockManagerActivity.isLocked(this, packageName)
                && PreferenceHelper.getBoolean(AppLockManagerActivity.LOCK_DUE, this)) {
            startActivity(new Intent(this, AppLockPwdActivity.class).putExtra("packageName", packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The tag of the backup's upload request; its reply comes through the screen's handler. */
    public static final int TAG_CLOUD_BACKUP = 602;
    /** The handler message of a backup state change: "state" 2 uploading, 5 done, with the sizes. */
    public static final int MSG_BACKUP_STATE = 605;
    /** The backup's state: 0 none, 2 uploading, 5 done. */
    public int backUpProcessState;
    public long uploadedPartsSize;
    public long backupTotalSize;
    private long backupStart;
    private Handler handler;
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        /** The listener the bound screen is told of new messages through. */
        public app.main.core.broadcast.MessageListener callback;

        /** The listener is told of each message the client library delivers. */
        public void setCallback(app.main.core.broadcast.MessageListener callback) {
            this.callback = callback;
            ChatMessageDispatcher.getInstance().setMessageListener(callback);
        }

        public CMCoreService getService() {
            return CMCoreService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The handler the backup's state changes go to; null stops them. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setBackupFinished(boolean finished) {
        if (finished) {
            backUpProcessState = 0;
        }
    }

    /** Uploads the vault to the account's cloud backup with its tokens. */
    public void beginBackup(int manual) {
        backUpProcessState = 2;
        backupStart = System.currentTimeMillis();
        uploadedPartsSize = 0;
        backupTotalSize = ActivityChecks.getFolderSize(StorageConfig.vaultDir);
        Bundle state = new Bundle();
        state.putInt("state", 2);
        state.putLong("sumSize", backupTotalSize);
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_BACKUP_STATE);
            msg.setData(state);
            handler.sendMessage(msg);
        }
        try {
            String data = new JSONObject().put("email", CloudActionConstants.cloudEmail)
                    .put("userToken", CloudActionConstants.userToken).put("manual", manual)
                    .put("size", backupTotalSize).put("userId", AppSession.getInstance().getUserId())
                    .put("files", pack(new File(StorageConfig.vaultDir), "", new JSONObject())).toString();
            Jucore.getInstance().getClientInstance().CommonRestCall(CmdCookieAndTag.getIncCmdCookie(),
                    TAG_CLOUD_BACKUP, data, "/cloud/backup", 0L);
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts each file under the folder into the backup: its path there and its content (Base64). */
    private static JSONObject pack(File dir, String prefix, JSONObject files) throws JSONException, IOException {
        File[] children = dir.listFiles();
        for (File f : children == null ? new File[0] : children) {
            if (f.isDirectory()) {
                pack(f, prefix + f.getName() + "/", files);
            } else {
                files.put(prefix + f.getName(), Base64.encodeToString(Files.readAllBytes(f.toPath()), Base64.NO_WRAP));
            }
        }
        return files;
    }

    /** The backup's new state after the server's reply: 5 done, else 0 (none) again. */
    public Bundle onBackupReply(int errCode, String result) {
        Bundle state = new Bundle();
        backUpProcessState = errCode == 0 ? 5 : 0;
        state.putInt("state", backUpProcessState);
        state.putLong("sumSize", backupTotalSize);
        state.putLong("sumTime", System.currentTimeMillis() - backupStart);
        return state;
    }
}
