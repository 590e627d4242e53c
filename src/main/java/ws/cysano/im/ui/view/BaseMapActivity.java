/*
 * Base for map screens built on plain Activity instead of FragmentActivity, repeating the static
 * auto-lock scheme: a shared lockHandler, lockTimeout and currentActivity, a receiver for
 * sensor-start, and lock checks on resume. startLockTimer, and each key or touch once a timeout is
 * set, posts message 3 on MapLockHandler. onStop flags Lockouter.isInBackground when AppState
 * reports the app in the background. onResume turns that flag, or KexinData.isBackLocked, into
 * LockoutActivity after first forwarding any ringing call to ReceiveCallActivity. onCreate has no
 * initialization check.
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

import kexin.app.core.lock.Lockouter;
import kexin.app.core.model.ActivityStack;
import kexin.app.core.model.KexinData;
import kexin.app.core.model.TraceLog;
import kexin.app.core.model.settings.Security;
import kexin.app.core.ui.base.MapLockHandler;
import kexin.app.core.ui.base.MapReceiver;
import kexin.app.core.util.AppState;
import kexin.app.core.util.LogUtil;

import ws.cysano.im.ui.call.ReceiveCallActivity;
import ws.cysano.im.ui.others.LockoutActivity;

public class BaseMapActivity extends Activity {
	public static String TAG = "BaseMapActivity";
	public static long lockTimeout = 0L;
	/**
	 * Set by onCreate to the newest instance and never cleared in this class.
	 */
	public static Activity currentActivity;
	public boolean focusLost = false;
	/**
	 * Static: one handler and one queued lock message serve every instance of the class.
	 */
	public static Handler lockHandler = new MapLockHandler();
	public BroadcastReceiver receiver = new MapReceiver(this);

	public static String getTag() {
		return TAG;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * 10 minutes gives 60 * 10 * 1000 = 600000 ms. A null Security or a non-positive setting
	 * changes nothing. The debug line logs the previous timeout.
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
		// Each key event cancels and reposts the lock message, so the deadline follows the latest
		// input; with lockTimeout 0 nothing is scheduled.
		if (lockTimeout > 0L) {
			lockHandler.removeMessages(3);
			lockHandler.sendEmptyMessageDelayed(3, lockTimeout);
			LogUtil.debug("TAG", "send WHAT_LOCK_TIME event");
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches restart the timer the same way; exceptions from dispatch propagate.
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
		LogUtil.debug(TAG, "Base baidu map activity create");

		currentActivity = this;

		IntentFilter localIntentFilter = new IntentFilter("android.intent.action.SENSOR_START");
		// Registered on every path through onCreate and unregistered in onDestroy.
		registerReceiver(this.receiver, localIntentFilter);
		ActivityStack.getInstance().add(this);
	}

	@Override
	public void onDestroy() {
		ActivityStack.getInstance().remove(this);
		LogUtil.debug(TAG, "Base baidu map activity destroy");
		unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		KexinData kexinData = KexinData.getInstance();
		Security security = kexinData.getSecurity();

		// A ringing call opens ReceiveCallActivity with notification=true and the current caller
		// and call log.
		if (kexinData.getCallState().ringing) {
			Intent localIntent = new Intent(this, ReceiveCallActivity.class);
			localIntent.putExtra("friend", KexinData.getInstance().callFriend);
			localIntent.putExtra("notification", true);
			localIntent.putExtra("callLog", KexinData.getInstance().callLog);
			localIntent.setFlags(281018368);

			startActivity(localIntent);
		}

		// Background lock, with isInBackground cleared before LockoutActivity starts so the next
		// resume does not repeat it.
		if ((Lockouter.isInBackground) && (!kexinData.unLockInActivity) && (!kexinData.isLocked) && (security.autoLockInBackground) && (!kexinData.inRegisting)) {
			TraceLog.log("app is back from backgroud, according to setting, it need to lock screen\n",
					new Object[0]);
			kexinData.lockReason = "enterBackground";
			Lockouter.isInBackground = false;
			Intent intent = new Intent(this, LockoutActivity.class);
			startActivity(intent);
		}

		// Deferred lock from a timer that expired while the app was in the background; only
		// registration suppresses it.
		if ((KexinData.getInstance().isBackLocked) && (!kexinData.inRegisting)) {
			TraceLog.log("Time is over, and app is back from backgroud, it's time to lock screen\n",
					new Object[0]);
			kexinData.lockReason = "systemTimeout";
			Lockouter.isInBackground = false;
			Intent intent = new Intent(this, LockoutActivity.class);
			startActivity(intent);
		}

		// Both flags are cleared on every resume after the checks.
		KexinData.getInstance().isBackLocked = false;
		Lockouter.isInBackground = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Sets the flag only when AppState, queried with the tag "MainActivity", reports the app
		// in the background.
		if (AppState.isInBackground(this, "MainActivity")) {
			Lockouter.isInBackground = true;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Records focus loss before passing the change to the superclass.
		this.focusLost = (!hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}
}
