package app.model;

import android.content.Context;

import java.util.HashMap;

import app.main.core.model.user.UserInfo;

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
}
