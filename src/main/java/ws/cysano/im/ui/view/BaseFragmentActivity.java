/*
 * Base activity that locks the app after a period of inactivity and again when the user returns
 * from the background, for the screens built on it. startLockTimer turns the security setting's
 * minutes into a static timeout and schedules message 3 on this instance's LockHandler. Every key
 * or touch dispatched while that timeout is positive cancels and reschedules the message, so it
 * fires only after a full idle period. When it fires, LockHandler either marks
 * KexinData.isBackLocked (app in background) or opens LockoutActivity over a still-active screen.
 * onResume consumes those flags, which onStop sets when the whole app leaves the foreground, and
 * also brings a ringing call to ReceiveCallActivity.
 */
package ws.cysano.im.ui.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.SoftReference;

import kexin.app.core.lock.Lockouter;
import kexin.app.core.model.ActivityStack;
import kexin.app.core.model.KexinData;
import kexin.app.core.model.settings.Security;
import app.analytics.Analytics;
import kexin.app.core.ui.base.FragmentActivityReceiver;
import kexin.app.core.ui.extra.background.BackgroundHandler;
import kexin.app.core.util.AppState;
import app.util.Logger;

import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.call.ReceiveCallActivity;
import ws.cysano.im.ui.others.LockoutActivity;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Timeout in milliseconds, shared by every instance because it is static. It stays 0 until
     * startLockTimer sees a positive setting, and while it is 0 input schedules no lock message.
     */
    public static long lockTimeout = 0L;
    public Activity currentActivity = null;
    /**
     * True from onResume until an onPause that happens outside the keyguard. LockHandler launches
     * the lock screen only while this is true.
     */
    public boolean active = false;
    public KexinApp app;
    public static String TAG = "BaseFragmentActivity";
    public String cachedClassName = null;
    /**
     * Each instance gets its own LockHandler, which holds this activity only through a
     * SoftReference.
     */
    public Handler lockHandler = new LockHandler(this);
    /**
     * Registered in onCreate for the sensor-start and reset-lock-timer actions, and unregistered
     * in onDestroy.
     */
    public BroadcastReceiver receiver = new FragmentActivityReceiver(this);

    public static Handler getLockHandler(BaseFragmentActivity activity) {
        return activity.lockHandler;
    }

    public static long getLockTimeout() {
        return lockTimeout;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Computes getLocalClassName once and reuses it for the suffix checks in onResume.
     */
    public final String getCachedClassName() {
        if (this.cachedClassName == null)
            this.cachedClassName = getLocalClassName();
        return this.cachedClassName;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // any user input restarts the auto-lock timer
        if (lockTimeout > 0L) {
            // Removing every pending message 3 before posting a new one leaves at most one lock
            // message queued, so the deadline is always lockTimeout after the latest input.
            this.lockHandler.removeMessages(3);
            this.lockHandler.sendEmptyMessageDelayed(3, lockTimeout);
        }

        // Any exception thrown by normal key dispatch is swallowed, and the event is reported as
        // not handled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception localException) {
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (lockTimeout > 0L) {
            this.lockHandler.removeMessages(3);
            this.lockHandler.sendEmptyMessageDelayed(3, lockTimeout);
        }

        // Only IllegalArgumentException is caught here; it is printed and the touch is reported as
        // unhandled, while other exceptions still propagate.
        try {
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads autoLockMinutes and, if it is positive, converts it to milliseconds and arms the
     * timer; 5 minutes gives 60 * 5 * 1000 = 300000. A null Security or a zero or negative setting
     * leaves lockTimeout and any pending message unchanged.
     */
    public void startLockTimer() {
        Security localSecurity = KexinData.getInstance().getSecurity();
        if (localSecurity != null) {
            int i = localSecurity.autoLockMinutes;
            if (i > 0) {
                lockTimeout = 60 * i * 1000;
                this.lockHandler.removeMessages(3);
                this.lockHandler.sendEmptyMessageDelayed(3, lockTimeout);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("#### UI SWITCH #### onCreate", getLocalClassName());

        this.app = (KexinApp) getApplication();
        String localClassName = getLocalClassName();

        // Until the application reports it is initialized, only the welcome and first-guide
        // screens may be created. Any other subclass finishes and returns before registering the
        // receiver or joining ActivityStack, which is why onDestroy tolerates an unregistered
        // receiver.
        if ((!app.initialized) && (!localClassName.contains("WelcomeActivity")) && (!localClassName.contains("FirstGuideActivity"))) {
            Logger.info("finished cause no initialization!", localClassName);
            finish();
            return;
        }

        KexinData localKexinData = KexinData.getInstance();

        // A screen opened from a notification while the app is locked is finished, but the setup
        // below still runs, so the receiver and stack entry are still added for it.
        if (getIntent().getBooleanExtra("fromNotification", false)) {
            if (localKexinData.isLocked) {
                finish();
            }
        }

        this.currentActivity = this;
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.SENSOR_START");
        localIntentFilter.addAction("android.intent.action.RESET_SCREEN_LOCK_TIMER");
        registerReceiver(this.receiver, localIntentFilter);
        // ActivityStack tracks live screens; onDestroy removes this entry.
        ActivityStack.getInstance().add(this);
    }

    @Override
    public void onDestroy() {
        Logger.info("#### UI SWITCH #### onDestroy", getLocalClassName());
        ActivityStack.getInstance().remove(this);
        try {
            unregisterReceiver(this.receiver);
        } catch (IllegalArgumentException e) {
            // not registered when onCreate returned early
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("#### UI SWITCH #### onPause", getLocalClassName());
        // If the pause comes from the keyguard showing, active stays true; any other pause clears
        // it, which makes LockHandler skip this activity.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService("keyguard");
        if (keyguardManager.inKeyguardRestrictedInputMode())
            Logger.info(TAG, "keyguard now");
        else
            this.active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("#### UI SWITCH #### onResume ", getLocalClassName());

        // Resuming a sign-in or main screen leaves appInBackground as it is; resuming any other
        // screen marks the app as in the foreground.
        if ((!getCachedClassName().endsWith("SignInActivity")) && (!getCachedClassName().endsWith("MainActivity"))) {
            KexinData.appInBackground = false;
        }

        KexinData kexinData = KexinData.getInstance();
        Security security = kexinData.getSecurity();

        // While a call is ringing, resuming any screen brings up ReceiveCallActivity with the
        // caller, the call log and notification=false. A null callFriend is only logged and is
        // still passed.
        if (kexinData.getCallState().ringing) {
            Intent localIntent = new Intent(this, ReceiveCallActivity.class);
            Friend vFriend = KexinData.getInstance().callFriend;
            if (vFriend == null) {
                Logger.info(TAG, "KexinData.getInstance().callFriend is null");
            } else {
                vFriend.printInfo();
            }
            localIntent.putExtra("friend", vFriend);
            localIntent.putExtra("notification", false);
            localIntent.putExtra("callLog", KexinData.getInstance().callLog);
            localIntent.setFlags(281018368);
            startActivity(localIntent);
        }

        // Background lock runs only when Lockouter saw the app go to the background, the user has
        // not just unlocked in an activity, the app is not already locked, the setting asks for it
        // and registration is not in progress. Clearing isInBackground first stops the next resume
        // from locking again.
        if ((Lockouter.isInBackground) && (!kexinData.unLockInActivity) && (!kexinData.isLocked) && (security.autoLockInBackground) && (!kexinData.inRegisting)) {
            Logger.info(TAG, "it's time to lock screen, background lock");
            kexinData.lockReason = "enterBackground";
            Lockouter.isInBackground = false;
            Intent intent = new Intent(this, LockoutActivity.class);
            startActivity(intent);
        }

        // Deferred timeout lock: LockHandler sets isBackLocked when the timer expired while the
        // app was in the background, and only registration suppresses it here.
        if ((KexinData.getInstance().isBackLocked) && (!kexinData.inRegisting)) {
            Logger.info(TAG, "it's time to lock screen from back lock");
            kexinData.lockReason = "systemTimeout";
            Lockouter.isInBackground = false;
            Intent intent = new Intent(this, LockoutActivity.class);
            startActivity(intent);
        }

        // These resets run on every resume after both lock checks, so each pending background or
        // deferred lock is acted on only once.
        this.active = true;
        kexinData.isBackLocked = false;
        kexinData.isForeground = true;
        Lockouter.isInBackground = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed non-empty entry to the state bundle before the superclass saves its own
        // state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        Logger.info("onSaveInstanceState", getLocalClassName());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("#### UI SWITCH #### onStart", getLocalClassName());
        // Paired with Analytics.activityStopped in onStop.
        Analytics.activityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("#### UI SWITCH #### onStop", getLocalClassName());
        Analytics.activityStopped(this);

        // Leaving this screen counts as entering the background only when AppState reports the
        // whole app in the background; switching between screens returns here.
        if (!AppState.isInBackground(this, TAG))
            return;

        BackgroundHandler.onEnterBackground();

        // Lockouter.isInBackground is set only while trackBackground is on, and that flag alone
        // gates the background lock in onResume.
        KexinData.appInBackground = true;
        if (Lockouter.trackBackground)
            Lockouter.isInBackground = true;

        // An ongoing call keeps isForeground true even while the app is in the background.
        KexinData.getInstance().isForeground = false;
        if (KexinData.getInstance().getCallState().inCall)
            KexinData.getInstance().isForeground = true;
    }

    public static boolean isActive(BaseFragmentActivity activity) {
        return activity.active;
    }

    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructed the activity.
     */
    private static final class LockHandler extends Handler {
        /**
         * The SoftReference lets the activity be collected while a delayed message is still
         * queued; handleMessage treats a cleared reference as nothing to lock.
         */
        public SoftReference<BaseFragmentActivity> activityRef;

        public LockHandler(BaseFragmentActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // 3: the auto-lock timer has expired
            if (message.what == 3) {
                KexinData localKexinData = KexinData.getInstance();

                if (localKexinData == null) {
                    return;
                }

                // No lock while the user is unlocking in an activity, during registration, or when
                // the app is already locked.
                if ((localKexinData.unLockInActivity) || (localKexinData.inRegisting) || (localKexinData.isLocked)) {
                    return;
                }

                // If the app is in the background, the lock is deferred: isBackLocked makes the
                // next onResume start LockoutActivity with reason systemTimeout.
                if (AppState.isInBackground(KexinApp.getInstance().getApplicationContext(), BaseFragmentActivity.getTag())) {
                    Logger.info(BaseFragmentActivity.getTag(), "Time is over, it's time to enter lock screen, but app is in backgroud, later lock\n");
                    KexinData.getInstance().isBackLocked = true;
                    KexinData.getInstance().lockReason = "systemTimeout";
                    return;
                }

                BaseFragmentActivity activity = this.activityRef.get();

                // A collected or finishing activity launches nothing, and the timer is not rearmed
                // here, so only new input or startLockTimer schedules another lock.
                if ((activity == null) || (activity.isFinishing())) {
                    return;
                }

                // A paused (inactive) activity does not launch the lock screen either.
                if (!isActive(activity)) {
                    return;
                }

                Logger.info(BaseFragmentActivity.getTag(), "it's time to lock screen in baseHandler");

                // Clears the background flags so that the following onResume does not start a
                // second lock screen.
                KexinData.getInstance().lockReason = "systemTimeout";
                Lockouter.isInBackground = false;
                KexinData.getInstance().isBackLocked = false;

                Intent localIntent = new Intent(activity, LockoutActivity.class);
                activity.startActivity(localIntent);
            }
        }
    }
}
