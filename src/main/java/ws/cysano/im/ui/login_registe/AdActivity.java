package ws.cysano.im.ui.login_registe;

import android.os.Bundle;
import android.os.Handler;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.login.listeners.AdActivityCallback;
import app.login.listeners.AdActivityResultListener;
import app.login.listeners.AdToWelcomeRunnable;
import app.util.AppUtil;
import app.util.LaunchHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The start-up splash: stores which store channel carries an ad (read later by the settings and
 * feedback screens), shows the ad a moment on those channels, then opens the welcome screen.
 */
public class AdActivity extends BaseActivity {
    public static final String CHANNEL_NONE = "none";
    public static final String CHANNEL_91 = "91";
    public static final String CHANNEL_360 = "360";
    public static final String CHANNEL_91_ANDROID = "91android";
    public static final String SOURCE_91 = "91";
    public static final String SOURCE_91_ALT = "91android";
    public static final String SOURCE_360 = "360";
    public static final String ISHASAD = "1";
    public static String adChannel = "";
    public static String adSource = "";
    public static String isHasAd = "0";

    public final Handler handler = new Handler();
    public String caller;
    public boolean adAccepted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        caller = getIntent().getStringExtra("fromAnotherApp");
        String channel = AppUtil.getChannel(this);
        boolean hasAd = CHANNEL_91.equals(channel) || CHANNEL_360.equals(channel) || CHANNEL_91_ANDROID.equals(channel);
        adChannel = hasAd ? channel : CHANNEL_NONE;
        adSource = hasAd ? channel : "";
        isHasAd = hasAd ? ISHASAD : "0";
        if (hasAd) {
            // The ad's dialog; its image is read from storage, and the answer to asking for it
            // goes on to the welcome screen.
            AdActivityCallback callback = new AdActivityCallback(this);
            AlertDialogBuilder alert = new AlertDialogBuilder(this);
            alert.setMessage(R.string.ad_message);
            alert.setLeftButton(R.string.ok, v -> callback.onConfirm());
            alert.setRightButton(R.string.main_cancle, v -> callback.onCancel());
            alert.show();
            if (!checkPermissions("AdActivity", "storage", false, LaunchHelper.STORAGE, new AdActivityResultListener(this))) {
                return;
            }
        }
        handler.postDelayed(new AdToWelcomeRunnable(this), hasAd ? 2000L : 0L);
    }

    public static void startWelcome(AdActivity activity) {
        activity.handler.removeCallbacksAndMessages(null);
        activity.handler.post(new AdToWelcomeRunnable(activity));
    }

    public static void setAdAccepted(AdActivity activity, boolean accepted) {
        activity.adAccepted = accepted;
    }

    public static String getCaller(AdActivity activity) {
        return activity.caller;
    }
}
