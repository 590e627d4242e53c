package kexin.app.core.model;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import kexin.app.core.model.settings.Security;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.KexinApp;

/**
 * The running app's state: connection, lock, call and account flags shared by its screens.
 */
public class KexinData {
    private static final KexinData instance = new KexinData();
    /** Set when the whole app has left the foreground. */
    public static boolean appInBackground = false;

    public boolean isExiting;
    public boolean isLoggedIn;
    public boolean isRestoring;
    public boolean isOnline;
    public boolean isBackLocked;
    public boolean isLocked;
    public boolean isRunning;
    public boolean isForeground;
    public boolean unLockInActivity;
    public boolean inRegisting;
    public int connectionState;
    public String lockReason;
    public Friend callFriend;
    public boolean callFromNotification;
    public String callLog;
    private boolean connected;
    private final Security security = new Security();
    private final CallState callState = new CallState();
    private final CloudManager cloudManager = new CloudManager();

    public static KexinData getInstance() {
        return instance;
    }

    public Security getSecurity() {
        return security;
    }

    public CallState getCallState() {
        return callState;
    }

    public CloudManager getCloudManager() {
        return cloudManager;
    }

    public Context getContext() {
        return KexinApp.getInstance();
    }

    /** The signed-in account, or null. */
    public MessageManager getAccount() {
        return UserDb.find(PreferenceHelper.getInt("currentUserId", getContext()), getContext());
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** The call in progress: ringType 1 rings a friend's call, 2 a private number's call. */
    public static class CallState {
        public int ringType;
        public boolean ringing;
        public boolean inCall;
    }

    /** The cloud restore's progress. */
    public static class CloudManager {
        public boolean isRestored(Context context) {
            return PreferenceHelper.getBoolean("cloudRestored", context);
        }
    }
}
