package app.model;

import android.content.Context;

import java.util.HashMap;

import app.main.core.model.user.UserInfo;
import app.im.core.logic.settings.MigrationState;
import app.model.login.LoginSuccessItem;
import app.telvivex.db.PreferenceHelper;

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
}
