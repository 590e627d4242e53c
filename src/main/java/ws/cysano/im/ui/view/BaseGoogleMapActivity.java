/*
 * Base activity for map screens that runs the same auto-lock scheme as the other base activities,
 * but keeps its state static: one lockHandler, one timeout and one currentActivity are shared by
 * all instances. startLockTimer arms message 3 from the security setting, and each key or touch
 * reschedules it once a timeout exists. onStop flags Lockouter.isInBackground when AppState
 * reports the app in the background. onResume consumes that flag and KexinData.isBackLocked to
 * open LockoutActivity, after first sending a ringing call to ReceiveCallActivity. Permission
 * results are forwarded to the shared PermissionHelper.
 */
package ws.cysano.im.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import kexin.app.core.lock.Lockouter;
import kexin.app.core.model.ActivityStack;
import kexin.app.core.model.KexinData;
import kexin.app.core.model.TraceLog;
import kexin.app.core.model.settings.Security;
import kexin.app.core.permission.PermissionHelper;
import kexin.app.core.ui.base.GoogleMapLockHandler;
import kexin.app.core.ui.base.GoogleMapReceiver;
import kexin.app.core.util.AppState;
import kexin.app.core.util.LogUtil;

import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.call.ReceiveCallActivity;
import ws.cysano.im.ui.others.LockoutActivity;

public class BaseGoogleMapActivity extends FragmentActivity {
    public static long lockTimeout = 0L;
    /**
     * onCreate sets this to the newest instance; onDestroy leaves it unchanged.
     */
    public static Activity currentActivity;
    public static String TAG = "BaseGoogleMapActivity";
    /**
     * Updated by onWindowFocusChanged: true while the window lacks focus.
     */
    public boolean focusLost = false;
    public KexinApp app;
    public PermissionHelper permissionHelper = PermissionHelper.getInstance();

    /**
     * Static, so one handler and its single queued message 3 serve every instance; what the
     * message does is decided by GoogleMapLockHandler.
     */
    public static Handler lockHandler = new GoogleMapLockHandler();
    public BroadcastReceiver receiver = new GoogleMapReceiver(this);

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    public static String getTag() { return TAG; }

    /**
     * Uses the same conversion as the other bases: 2 minutes gives 120000 ms. A null Security or a
     * non-positive setting leaves everything as it was. The first debug line logs the old timeout,
     * before it is updated.
     */
    public void startLockTimer() {
        LogUtil.debug(TAG, "setlock=====" + lockTimeout);
        Security localSecurity = KexinData.getInstance().getSecurity();
        if (localSecurity != null) {
            int i = localSecurity.autoLockMinutes;
            if (i > 0) {
                lockTimeout = 60 * i * 1000;
                lockHandler.removeMessages(3);
                lockHandler.sendEmptyMessageDelayed(3, lockTimeout);
                LogUtil.debug("TAG", "send WHAT_LOCK_TIME event");
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Input reschedules the shared lock message only once a timeout has been set. Exceptions
        // from dispatch are not caught in this class.
        if (lockTimeout > 0L) {
            lockHandler.removeMessages(3);
            lockHandler.sendEmptyMessageDelayed(3, lockTimeout);
            LogUtil.debug("TAG", "send WHAT_LOCK_TIME event");
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (lockTimeout > 0L) {
            lockHandler.removeMessages(3);
            lockHandler.sendEmptyMessageDelayed(3, lockTimeout);
            LogUtil.debug("TAG", "send WHAT_LOCK_TIME event");
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "Base Google map activity create");

        this.app = (KexinApp) getApplication();
        String str = getLocalClassName();
        // When the app is not initialized, any screen but the welcome one is finished. finish()
        // only marks the activity to close, so the lines below still run and their setup is undone
        // in onDestroy.
        if ((!app.initialized) && (!str.contains("WelcomeActivity"))) {
            LogUtil.info("finished cause no initialization!", str);
            finish();
        }

        currentActivity = this;

        // This receiver listens only for the sensor-start action.
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.SENSOR_START");
        registerReceiver(receiver, localIntentFilter);
        ActivityStack.getInstance().add(this);
    }

    @Override
    public void onDestroy() {
        ActivityStack.getInstance().remove(this);
        LogUtil.debug(TAG, "Base Google map activity destroy");
        // Unregisters without a guard; onCreate registers on every path, so the two calls pair up.
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass runs first, then PermissionHelper gets the result.
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        KexinData kexinData = KexinData.getInstance();
        Security security = kexinData.getSecurity();

        // A ringing call resumes into ReceiveCallActivity with notification=true, whatever
        // callFriend holds.
        if (kexinData.getCallState().ringing) {
            Intent localIntent = new Intent(this, ReceiveCallActivity.class);
            localIntent.putExtra("friend", KexinData.getInstance().callFriend);
            localIntent.putExtra("notification", true);
            localIntent.putExtra("callLog", KexinData.getInstance().callLog);
            localIntent.setFlags(281018368);
            startActivity(localIntent);
        }

        // Background lock: same five conditions as the other bases, with isInBackground cleared
        // before the lock screen starts.
        if ((Lockouter.isInBackground) && (!kexinData.unLockInActivity) && (!kexinData.isLocked) && (security.autoLockInBackground) && (!kexinData.inRegisting)) {
            TraceLog.log("app is back from backgroud, according to setting, it need to lock screen\n", new Object[0]);
            kexinData.lockReason = "enterBackground";
            Lockouter.isInBackground = false;
            Intent intent = new Intent(this, LockoutActivity.class);
            startActivity(intent);
        }

        // Deferred lock set when the timer expired in the background; only registration suppresses
        // it.
        if ((KexinData.getInstance().isBackLocked) && (!kexinData.inRegisting)) {
            TraceLog.log("Time is over, and app is back from backgroud, it's time to lock screen\n", new Object[0]);
            kexinData.lockReason = "systemTimeout";
            Lockouter.isInBackground = false;
            Intent intent = new Intent(this, LockoutActivity.class);
            startActivity(intent);
        }

        // Cleared on every resume after the checks, so each pending lock is acted on once. This
        // base does not touch isForeground or appInBackground.
        KexinData.getInstance().isBackLocked = false;
        Lockouter.isInBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passes the tag "MainActivity" to AppState and only sets the flag, with no
        // trackBackground check.
        if (AppState.isInBackground(this, "MainActivity")) {
            Lockouter.isInBackground = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Stored before the superclass handles the focus change.
        this.focusLost = (!hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }
}
