/*
 * Base activity for the main screen: it gathers permissions, performs a full app exit, and runs
 * the incoming-call and lock checks on resume. onResume routes a ringing call by ring type to
 * ReceiveCallActivity or PrivateReceiveCallActivity. With no call, it applies the background and
 * deferred-timeout locks, using LockScreenLauncher or LockoutActivity as DeviceUtil decides, and
 * asks CMCoreService to check the app lock. Once AppState reports the app in the background,
 * onStop reports an unfinished cloud restore, schedules a backup once and sets the background
 * flags that the next onResume reads. The screen's active state lives in the static
 * BaseActivity.active, written by onPause and onResume.
 */
package ws.cysano.im.ui.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import kexin.app.core.lock.BroadcastSender;
import kexin.app.core.lock.Lockouter;
import kexin.app.core.model.ActivityStack;
import kexin.app.core.model.DataCache;
import kexin.app.core.model.KexinData;
import kexin.app.core.model.call.CallService;
import kexin.app.core.model.cloud.CloudAction;
import kexin.app.core.model.session.SessionState;
import kexin.app.core.model.settings.Security;
import kexin.app.core.permission.PermissionHelper;
import app.main.core.task.ContactCallbacks;
import kexin.app.core.prefs.PrefStore;
import app.analytics.Analytics;
import kexin.app.core.ui.account.AccountCleaner;
import kexin.app.core.ui.backup.BackupScheduler;
import kexin.app.core.ui.backup.BackupState;
import kexin.app.core.ui.extra.background.BackgroundHandler;
import kexin.app.core.ui.guard.screen.LockScreenLauncher;
import kexin.app.core.util.AppState;
import kexin.app.core.util.DeviceUtil;
import app.util.Logger;
import app.base.core.util.PermissionDialog;

import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.service.GenericService;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.applockmanager.AppLockManagerActivity;
import ws.cysano.im.ui.call.ReceiveCallActivity;
import ws.cysano.im.ui.others.LockoutActivity;
import ws.cysano.im.ui.telvivex.PrivateReceiveCallActivity;

public class BaseMainActivity extends FragmentActivity {
	public static String TAG = "BaseMainActivity";
	public PermissionHelper permissionHelper = PermissionHelper.getInstance();

	/**
	 * Shows PermissionDialog listing only the missing permissions, logs an analytics event and
	 * leaves the callback to the dialog. When nothing is missing, or the list is null, onContinue
	 * runs at once.
	 */
	public void checkPermissions(String[] permissions, PermissionDialog.Callback callback) {
		List<String> localList = permissionHelper.getMissingPermissions(this, permissions);
		if ((localList != null) && (localList.size() > 0)) {
			new PermissionDialog(this, localList, callback).show();
			Analytics.logEvent(this, "permission", "permission_show_request_storage_in_mainview", null, 0L);
		}
		else {
			callback.onContinue();
		}
	}

	/**
	 * Tears down in a fixed order: reset the session, cancel notifications, stop calls, clear
	 * account data, disconnect the client, reset KexinData's connection and lock flags, zero the
	 * stored user, close every tracked activity, release the cache, then kill the process.
	 * isExiting makes the method return at once, and this method never sets it.
	 */
	public void exitApp() {
		KexinData localKexinData = KexinData.getInstance();

		if (localKexinData.isExiting)
			return;

		SessionState.reset();
		IClientInstance clientInstance = Jucore.getInstance().getClientInstance();
		Logger.info(TAG, "exit app");

		// Notifications are cancelled only when the service's manager exists.
		if (GenericService.notificationManager != null) {
			GenericService.notificationManager.cancelAll();
		}

		CallService localCallService = new CallService();
		localCallService.stop();

		AccountCleaner.clear(localKexinData.getAccount());
		FirebaseCrashlytics.getInstance().log("BaseActivity Disconnect");
		clientInstance.Disconnect();

		localKexinData.connectionState = 0;
		localKexinData.isLoggedIn = false;
		localKexinData.isRestoring = false;
		localKexinData.isOnline = false;
		localKexinData.isBackLocked = false;
		localKexinData.isLocked = false;
		localKexinData.setConnected(false);

		// Overwrites the saved current user id with 0.
		PrefStore.save("currentUserId", 0, localKexinData.getContext());

		ActivityStack.getInstance().closeAll();
		DataCache.getInstance().release();
		FirebaseCrashlytics.getInstance().log("BaseActivity destory client Instance");

		android.os.Process.killProcess(android.os.Process.myPid());
		localKexinData.isRunning = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info("#### UI SWITCH #### onPause", new StringBuilder().append(getLocalClassName()).append(",").append(getPackageName()).toString());

		// Pausing under the keyguard leaves BaseActivity.active true; any other pause clears it.
		// The field is static, so it is shared by every screen that uses it.
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			Logger.info(TAG, "keyguard now");
		}
		else
			BaseActivity.active = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		// Results go first to PermissionHelper and then to the contact callbacks.
		ContactCallbacks.get().dispatchResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		KexinData kexinData = KexinData.getInstance();
		Security security = kexinData.getSecurity();

		// A ringType of 0 means no incoming call. Only then do the lock checks and the app-lock
		// service request run, so a resume with a ringing call shows no lock screen from this
		// method.
		if (kexinData.getCallState().ringType != 0) {
			// 1: regular incoming call, 2: private number incoming call
			if (1 == kexinData.getCallState().ringType) {
				Intent localIntent = new Intent(this, ReceiveCallActivity.class);
				Friend vFriend = kexinData.callFriend;
				// With a null caller nothing is started and the call is only logged. Otherwise the
				// intent carries the caller, whether the call came from a notification, and the
				// call log.
				if (vFriend == null) {
					Logger.info(TAG, "KexinData.getInstance().callFriend is null");
				}
				else {
					vFriend.printInfo();
					localIntent.putExtra("friend", vFriend);
					localIntent.putExtra("notification", kexinData.callFromNotification);
					localIntent.putExtra("callLog", kexinData.callLog);
					localIntent.setFlags(281018368);

					startActivity(localIntent);
				}
			}
			else if (2 == kexinData.getCallState().ringType) {
				// A private-number call opens PrivateReceiveCallActivity with
				// MainActivity.launchState and no caller data.
				Intent localIntent = new Intent(this, PrivateReceiveCallActivity.class);
				localIntent.setFlags(281018368);
				localIntent.putExtra("launchState", MainActivity.launchState);
				startActivity(localIntent);
			}
		}
		else {
			Logger.info("baselock", new StringBuilder().append(getLocalClassName()).append(" Lockouter.isInBackground:").append(Lockouter.isInBackground).append(",kexinData.unLockInActivity:").append(kexinData.unLockInActivity).append(",kexinData.isLocked:").append(kexinData.isLocked).append(",security.autoLockInBackground:").append(security.autoLockInBackground).append(",kexinData.inRegisting:").append(kexinData.inRegisting).append(",KexinData.getInstance().isBackLocked:").append(KexinData.getInstance().isBackLocked).toString());

			// Same background-lock conditions as the other bases. The lock UI is
			// LockScreenLauncher on devices DeviceUtil selects, and LockoutActivity otherwise.
			if ((Lockouter.isInBackground) && (!kexinData.unLockInActivity) && (!kexinData.isLocked) && (security.autoLockInBackground) && (!kexinData.inRegisting)) {
				Logger.info(TAG, "it's time to lock screen, background lock");
				kexinData.lockReason = "enterBackground";

				Lockouter.isInBackground = false;
				if( DeviceUtil.useAltLockScreen(this)) {
					LockScreenLauncher.show(BaseMainActivity.this);
				}
				else {
					Intent intent = new Intent(this, LockoutActivity.class);
					startActivity(intent);
				}
			}

			// Deferred timeout lock, skipped only during registration, using the same choice of
			// lock UI.
			if ((KexinData.getInstance().isBackLocked) && (!kexinData.inRegisting)) {
				Logger.info(TAG, "it's time to lock screen from back lock");
				kexinData.lockReason = "systemTimeout";

				Lockouter.isInBackground = false;
				if(DeviceUtil.useAltLockScreen(this)) {
					LockScreenLauncher.show(BaseMainActivity.this);
				}
				else {
					Intent intent = new Intent(this, LockoutActivity.class);
					startActivity(intent);
				}
			}

			// The core service checks this app: while it is locked and its app lock is due, the lock
			// screen shows, as it checks again when that screen closes.
			startService(new Intent(this, CMCoreService.class).putExtra("startReason", "startOnAppLock")
					.putExtra("packageName", getPackageName()).putExtra("isCheck", true));
		}

		// These resets run after either branch, so each pending lock is acted on once per resume.
		BaseActivity.active = true;
		kexinData.isBackLocked = false;
		kexinData.isForeground = true;
		Lockouter.isInBackground = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.info("#### UI SWITCH #### onStop", new StringBuilder().append(getLocalClassName()).append(",").append(getPackageName()).toString());
		Analytics.activityStopped(this);

		// directLogin is cleared on every stop, before the background check.
		PrefStore.save("directLogin", false, this);

		// A switch to another screen of the app returns here; everything below runs only when the
		// app as a whole has gone to the background.
		if (!AppState.isInBackground(this, TAG)){
		  return;
		}

		// A cloud restore that is still in progress and not finished is reported by broadcast,
		// with the current cloud action and state 8.
		if ((KexinData.getInstance().isRestoring) && (!KexinData.getInstance().getCloudManager().isRestored(this)))
		{
			Bundle bundle = new Bundle();
			bundle.putInt("cloud_action", CloudAction.current);
			bundle.putInt("cloud_action_state", 8);

			BroadcastSender.send("ws.cysano.im.model.constant.ACTION_CLOUD_EXCEPTION_DEAL_ACTION", this, bundle);
		}

		// Background handling is skipped while registration is in progress.
		if (!KexinData.getInstance().inRegisting) {
			BackgroundHandler.onEnterBackground();
		}

		// A backup is scheduled only when BackupState says none is scheduled yet; the flag is then
		// set, so later stops skip it.
		if (!BackupState.isScheduled(this)) {
			BackupScheduler.schedule(this);
			BackupState.setScheduled(this, true);
		}

		// The app lock manager is told the app went to the background.
		AppLockManagerActivity.onAppBackground(this);

		KexinData.appInBackground = true;
		if (Lockouter.trackBackground)
			Lockouter.isInBackground = true;

		// An ongoing call keeps isForeground true.
		KexinData.getInstance().isForeground = false;
		if (KexinData.getInstance().getCallState().inCall)
			KexinData.getInstance().isForeground = true;
	}

	/**
	 * Returns true when every permission is already held. Returns false once a request has
	 * started; the outcome then goes to the grant or deny listener (to neither when the request is
	 * cancelled, with no results).
	 */
	public boolean requestPermissionsIfNeeded(String stringAction, String stringClass, boolean flag, String[] permissions, PermissionHelper.GrantListener callback, PermissionHelper.DenyListener callback1) {
		boolean flage = PermissionHelper.needsRequest(this, permissions);
		if (flage) {
			// Starts the request and returns false; the listeners receive the outcome later.
			permissionHelper.request(stringAction, this, stringClass, flag, permissions, callback, callback1);
			return false;
		} else {
			return true;
		}
	}
}
