package app.model;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import app.main.core.model.user.UserInfo;
import core.app.lib.db.UserDb;
import app.im.core.logic.settings.MigrationState;
import app.model.login.LoginSuccessItem;
import app.telvivex.db.PreferenceHelper;
import ws.cysano.im.telvivex.bean.CodeBean;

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

    /** The start-up data of a notification that opened the app: handed on after sign-in. */
    public static class LaunchData {
        public String msgType;
        public String kexinId;
        public String meta;
    }

    public static int screenWidth;
    public static int screenHeight;
    /** Height and width digits joined, e.g. "19201080". */
    public static String screenSize;

    /** 0 disconnected, 1 connected, 3 connecting, 4 failed repeatedly. */
    public int connectState;
    public boolean keepProcess;
    public boolean sessionActive;
    public boolean pushEnabled;
    public boolean syncPending;
    public boolean loginPending;
    public boolean tokenValid;
    public boolean appReady;
    public boolean jucoreStarting;
    /** True while a new account is being registered. */
    public boolean registerMode;
    public boolean resumed;
    public boolean networkChecked;
    /** The signed-in account's password, while the app runs. */
    public String password;
    public LaunchData pendingLaunchData;
    public String sessionKey;
    public boolean running;
    public boolean locked;
    /** The signed-in user; its userId is 0 before sign-in. */
    public final UserInfo userInfo = new UserInfo();
    /** The coupon the user holds for a private number, if any. */
    public String couponId;
    /** Each private number's provision state, as its stored row last gave it. */
    public final HashMap<String, Integer> provisions = new HashMap<String, Integer>();
    public boolean lockActivityActive;
    public boolean localLoginEnabled;
    public boolean isPaused;
    public boolean backPressed;
    public boolean forceReload;
    public boolean cameraPending;
    public String pendingLockKey = "";
    /** The kind of account that signed in: 0 the main account. */
    public int clientType;
    public int currentUserId;
    public LoginSuccessItem lastLoginSuccess;
    private final MigrationState loginState = new MigrationState();

    public static AppSession getInstance() {
        return instance;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /** The key that push messages are addressed to: the account's id. */
    public String getUserKey() {
        return String.valueOf(userInfo.userId);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Set once initAllData has run. */
    public boolean dataInitialized;

    /** Opens the local database (off the main thread), so sign-in finds it ready. */
    public void initAllData() {
        UserDb.open(context);
    }

    public Context getContext() {
        return context;
    }

    public long getUserId() {
        return userInfo.userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setProvision(String phoneNumber, int provision) {
        provisions.put(phoneNumber, provision);
    }

    /** Identifies the account whose key is open: the id of the current account. */
    public int getKeyHash() {
        return PreferenceHelper.getInt("currentUserId", context);
    }

    /** What a sign-in on the lock screen records: photos, location, the typed password. */
    public MigrationState getLoginState() {
        return loginState;
    }

    public AppSession getLoginConfig() {
        return this;
    }

    public int getLoginType() {
        return clientType;
    }

    public void recordLoginSuccess(LoginSuccessItem item) {
        lastLoginSuccess = item;
    }

    // ---- private numbers

    /** The numbers the last number search offered. */
    public List<CodeBean> telviVexCodes;
    /** The numbers kept for the number screen's first page. */
    public List<CodeBean> cachedCodeList;
    /** The numbers the number screen pages through. */
    public List<CodeBean> currentCodeList;
    /** The countries numbers are offered in; null until the server has said. */
    public int[] availableCountryCodes;
    public String primaryNumber;
    /** The number being replaced by a new one; cleared once the new one is ordered. */
    public String pendingPhoneNumber;

    public void setPrimaryNumber(String phoneNumber, int provision) {
        primaryNumber = phoneNumber;
        setProvision(phoneNumber, provision);
    }

    public void setPendingPhoneNumber(String phoneNumber) {
        pendingPhoneNumber = phoneNumber;
    }
}
