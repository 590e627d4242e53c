/*
 * Runs the launch screen that sets up the app process and then hands off to the login,
 * registration or restore flow. onCreate handles an intent action code, an empty database with a
 * backup, device support, storage and consent, then calls initClient (which calls initJucore) to
 * build the session and the native client, and starts the core service and push registration.
 * onResume registers the broadcast receiver and the native instance callback, then calls
 * startNextActivity, which routes by database record count, build type and stored preferences.
 * Connection results reach WelcomeHandler on the main thread, and failures go through
 * handleConnectFailure, which counts attempts and picks an error dialog. Most methods share
 * kexinData, clientInstance, jucore, timer and several flags, so initClient has to run before
 * anything that uses clientInstance, timer or jucore.
 */
package ws.cysano.im.ui.login_registe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.telvivex.db.DbCloser;
import app.core.main.data.DbRecordCounter;
import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.PrefKeys;
import app.main.core.model.AccountManager;
import app.core.main.model.ClientInitializer;
import app.core.main.model.ConnectionManager;
import app.core.main.model.ModuleLoader;
import app.model.AppSession;
import app.core.main.model.root.AppRootHolder;
import app.main.core.model.connection.ConnectionCleaner;
import app.model.cloud.CloudActionConstants;
import app.model.cloud.StorageConfig;
import app.main.core.model.session.SessionManager;
import app.model.account.ConfirmDialog;
import app.core.main.model.consent.ConsentManager;
import app.core.main.model.message.cache.MessageIdCache;
import app.core.main.push.PushRegistrar;
import app.main.core.ui.security.ChatKeyManager;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.ui.account.entry.AccountRouter;
import app.ui.guide.IntentKeys;
import app.login.listeners.IpCheckThread;
import app.login.listeners.WelcomeRefuseRestoreListener;
import app.login.listeners.WelcomeEmptyClickListener;
import app.login.listeners.WelcomeContinueClickListener;
import app.core.main.ui.login.AppDeleteCleanupListener;
import app.core.main.ui.login.AlreadyInstalledListener;
import app.core.main.ui.login.OneAppDeleteListener;
import app.core.main.ui.login.ThanksInstallListener;
import app.core.main.ui.login.LoginDisplayWarningListener;
import app.core.main.ui.login.RegisterDisplayWarningListener;
import app.core.main.ui.login.TermsClickableSpan;
import app.core.main.ui.login.ConfirmEmailReceiver;
import app.core.main.ui.login.ConsentDialogListener;
import app.core.main.ui.login.RestartRunnable;
import app.core.main.ui.login.NetErrorOkListener;
import app.core.main.ui.login.RestoreYesListener;
import app.core.main.ui.login.RestoreNoListener;
import app.core.main.ui.login.BackgroundKillTimerTask;
import app.im.core.util.AppBackgroundChecker;
import app.main.core.util.AppEnvironment;
import app.util.AppUtil;
import app.util.CallLauncher;
import app.im.core.util.ClickGuard;
import app.core.main.util.JucoreDebug;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;
import app.analytics.Analytics;
import app.analytics.EventTracker;
import app.core.main.resource.ResourceLoader;
import app.main.core.task.ContactCallbacks;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.ContentObjectDownloadCallback;
import ws.cysano.im.JucoreAdp.CbImplement.ContentObjectUploadCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MessageCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.SessionCallback;
import ws.cysano.im.JucoreAdp.CbImplement.VirtualNumberCallback;
import ws.cysano.im.JucoreAdp.CbImplement.WalkieTalkieCallback;
import ws.cysano.im.JucoreAdp.CbImplement.vault.MyVaultClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.vault.VaultClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.SystemContext.SystemContext;
import ws.cysano.im.JucoreAdp.Types.DataStructs.AppVersion;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ClientConnectedIndication;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.service.GenericService;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.cloud.CloudFirstRestoreOperationActivity;
import ws.cysano.im.ui.login_registe.vault.VaultSetupPasswordActivity;
import ws.cysano.im.ui.my_account.FirstLoginAlertActivity;
import ws.cysano.im.ui.my_account.ModifySuperPasswordConfirmEmailActivity;
import ws.cysano.im.ui.others.vaultfirstguide.VaultFirstGuideActivity;
import ws.cysano.im.ui.view.BaseActivity;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	public static String TAG = "WelcomeActivity";
	/**
	 * Stays -1 when the launching intent carries no action code; any other value makes onCreate
	 * show that error dialog and skip the rest of startup.
	 */
	public int actionCode = -1;
	public String msgType;
	public String kexinId;
	public String meta;
	public IClientInstance clientInstance;
	/**
	 * Passed to the instance callbacks registered in onResume, so connection and ping results
	 * arrive here on the main thread.
	 */
	public Handler handler = new WelcomeHandler(this);
	public LoadingDialog loadingDialog;
	/**
	 * Cleared by goToSetupPassword, so a later continueRegistration goes straight to password
	 * setup without checking the network again.
	 */
	public boolean shouldCheckNetwork = true;
	/**
	 * Created in initClient; startBackgroundTimer schedules nothing while this is still null.
	 */
	public Timer timer;
	public boolean isReady = false;

	public RelativeLayout bottomLayout;
	public TextView tapHintTextView;
	public TextView secondaryTextView;
	public Button signUpButton;
	public LinearLayout explanationLayout;
	public TextView loginTextView;
	/**
	 * Counts connection failures in handleConnectFailure; the third and later failures switch to
	 * the harder error dialog.
	 */
	public int attemptCount = 0;
	/**
	 * Taken from the "fromAnotherApp" intent extra and saved to preferences when non-empty;
	 * onPause clears the field, and startNextActivity reads the saved copy back on legacy builds.
	 */
	public String launchedFromApp = null;
	public Jucore jucore;
	public AppSession kexinData;
	/**
	 * Read from preferences in onCreate; with an empty database it decides between restoring a
	 * backup at once and asking first, and on vault builds it sends the user to the first-run
	 * guide.
	 */
	public boolean firstTimeRun;
	/**
	 * Path from AppUtil.getLatestFile; checkDataMigration treats the text before the first space
	 * as a yyyy-MM-dd date.
	 */
	public String backupFilePath = null;
	public boolean isContinueClicked = false;
	/**
	 * Set when the database is empty and a backup exists; on vault builds it makes
	 * startNextActivity stop without navigating.
	 */
	public boolean needRestore = false;
	/**
	 * Result of isAbnormalRestart, forwarded to SignInActivity as the
	 * "popInvalidateKillCysanoDialog" extra.
	 */
	public boolean showKillDialog = false;
	/**
	 * Static so it outlives this instance; when false, onPause and onResume return early, and both
	 * click paths show a chipset warning instead of continuing.
	 */
	public static boolean isDeviceSupported = false;
	/**
	 * Holds the AppUtil.checkStorage result, using the codes listed in onCreate; -1 means the
	 * check has not run yet.
	 */
	public static int storageStatus = -1;

	/**
	 * Set by either welcome click and cleared in onDestroy; killIfInRegisterBackground only kills
	 * the process while it is true.
	 */
	public boolean isRegistering = false;

	/**
	 * Created once by startBackgroundTimer and cancelled in onDestroy so the repeating task stops
	 * with the activity.
	 */
	public TimerTask backgroundTask;

	/**
	 * Reads launch extras, then returns early for an action code or a silent restore; otherwise it
	 * checks device support and storage, obtains consent, initialises the client and starts
	 * services. Only storage status 1 gets past setup; any other status finishes the activity,
	 * with a toast only for statuses 2 and 3.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		KexinApp app = (KexinApp) getApplication();

		Logger.info(TAG, "WelcomActivity.onCreate, app.newAppInited == " + KexinApp.newAppInited);

		loadingDialog = new LoadingDialog(this);
		// Read before the empty-database check below, which uses it to choose between restoring at
		// once and prompting.
		firstTimeRun = PreferenceHelper.getBoolean("firstTimeRun", WelcomeActivity.this);
		needRestore = false;

		Intent FromAnotherAppIntent = this.getIntent();
		if (FromAnotherAppIntent != null) {
			launchedFromApp = FromAnotherAppIntent.getStringExtra("fromAnotherApp");
			// Kept for updateStorageFlag, which compares it with the expected package name when
			// the activity is restarted.
			pendingStoragePath = FromAnotherAppIntent.getStringExtra(PrefKeys.packageNameKey);
			// Only a non-empty source is saved, so a plain launch does not overwrite a source
			// stored earlier.
			if (launchedFromApp != null && !"".equals(launchedFromApp)) {
				PrefKeys.putString("fromAnotherApp", launchedFromApp, WelcomeActivity.this);
			}
			Logger.info("DataMigrate",getPackageName()+" welcomeactivity get intent params with from:"+launchedFromApp);
		}

		// The layout and views are set up before the dialog so it appears over the welcome screen.
		// Startup stops here, so the native client is not initialised on this path.
		actionCode = getActionCode();
		if (-1 != actionCode) {
			this.setContentView(R.layout.activation);
			initViews();
			showErrorDialog(actionCode);
			return;
		}

		// Zero records with a backup on disk: after the first run the backup is restored at once
		// and onCreate stops; on the first run the user is asked (dialog code 3) and startup
		// continues.
		if (DbRecordCounter.count(this) <= 0) {
			backupFilePath = AppUtil.getLatestFile();
			if (backupFilePath != null) {
				needRestore = true;
				if (!firstTimeRun) {
					Logger.info(TAG, "DB corrupted, Restore " + backupFilePath);
					restoreBackup();
					return;
				} else {
					// ask whether the found backup should be restored
					showErrorDialog(3);
				}
			}
		}
		// checkDataMigration may start a restore itself, but its return does not end onCreate, so
		// startup continues afterwards.
		checkDataMigration();
		// Android requires window features to be requested before setContentView adds content;
		// calling it after that throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activation);

		AppUtil.initStorage(this);
		isDeviceSupported = AppUtil.checkDeviceSupported(this);

		storageStatus = AppUtil.checkStorage(100, this);

		// An unsupported device still gets its views, so a tap on sign-up or login shows the
		// chipset warning, but the client, service and push are never started.
		if (!isDeviceSupported) {
			initViews();
			EventTracker.trackEvent(this, "Device_not_supported_ga", "Activation", "Device_not_supported", null);
			return;
		}

		// 1: storage available, 2: no sdcard, 3: sdcard out of space
		if (storageStatus == 1) {
			if (!KexinApp.newAppInited) {
				EventTracker.trackEvent(this, "Download");
			}

			// When consent is required a dialog is shown and startup continues underneath it; when
			// it is not required but also not granted, the activity finishes.
			if (ConsentManager.getInstance().consentRequired) {
				ConfirmDialog consentDialog = new ConfirmDialog(this);
				consentDialog.setOnConsentListener(new ConsentDialogListener(WelcomeActivity.this, consentDialog));
				consentDialog.show();
			} else if (!ConsentManager.getInstance().checkConsent()) {
				Logger.info(TAG, "Consent unGranted at WelcomeActivity");
				finish();
				return;
			}

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			AppSession.screenWidth = dm.widthPixels;
			AppSession.screenHeight = dm.heightPixels;
			// Height digits are followed by width digits, so a 1920 by 1080 display gives
			// "19201080".
			AppSession.screenSize = String.valueOf(dm.heightPixels) + String.valueOf(dm.widthPixels);

			AppUtil.initDefaults();

			ResourceLoader.load();
			ModuleLoader.load();

			Logger.info(TAG, "WelcomActivity init!");
			initViews();
			// initClient runs before the flag is set because initJucore returns at once when the
			// flag is already true.
			initClient();
			Logger.info(TAG, "WelcomActivity init finished!");

			// This flag is set only after initClient, because initJucore inside initClient
			// returns early once it is true.
			KexinApp.newAppInited = true;

			// Notification launch data; startNextActivity replaces these values with AppSession's
			// pendingLaunchData when that is present.
			Intent loadIntent = getIntent();
			msgType = loadIntent.getStringExtra("msgType");
			kexinId = loadIntent.getStringExtra("kexinId");
			meta = loadIntent.getStringExtra("meta");

            showKillDialog = isAbnormalRestart();

			Intent cmCoreIntent = new Intent(this, CMCoreService.class);
			cmCoreIntent.putExtra("startReason", "startOnBootCompleted");
			// From API 26 (Android O), background-started services must go through
			// startForegroundService.
			if(Build.VERSION.SDK_INT >= 26){
                startForegroundService(cmCoreIntent);
            }else{
                startService(cmCoreIntent);
            }


			PushRegistrar.init(AppSession.getInstance().getUserKey());
			PushRegistrar.start();

		} else {
			// Any status other than 1 finishes the activity, and the toast only explains statuses
			// 2 and 3.
			if (storageStatus == 2) {
				AppUtil.showToast(this, R.string.not_have_the_sdcard, Toast.LENGTH_LONG);
			} else if(storageStatus == 3) {
				AppUtil.showToast(this, R.string.sdcard_in_your_device_runs_out_of_space, Toast.LENGTH_LONG);
			}
			finish();
		}

		Logger.info(TAG, "WelcomActivity onCreate finished!");
		// Execution reaches here on the storage-failure path too, because finish() does not
		// return, so the IP check thread starts there as well.
		new IpCheckThread().start();
		Debug.stopMethodTracing();
	}

	/**
	 * Cancels the repeating background task and closes the loading dialog so neither outlives the
	 * window they belong to.
	 */
	@Override
	public void onDestroy() {
		isRegistering = false;
		if(backgroundTask!=null){
			backgroundTask.cancel();
		}
		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * Reached only through callExitApp. When keepProcess is set it does nothing; otherwise it
	 * shuts down the session, notifications and connections, saves the session key, disconnects
	 * the native client, resets the session flags and user id, and kills the process.
	 */
	private void exit() {
		kexinData = AppSession.getInstance();
		if (kexinData.keepProcess) {
			return;
		}
		Logger.info(TAG, "exit app");
		SessionManager.shutdown();
		if (GenericService.notificationManager != null) {
			GenericService.notificationManager.cancelAll();
		}
		ConnectionCleaner cleaner = new ConnectionCleaner();
		cleaner.clean();
		// The session key is handed to ChatKeyManager before Disconnect, while kexinData still
		// holds it.
		ChatKeyManager.setSessionKey(kexinData.getSessionKey());
		FirebaseCrashlytics.getInstance().log("WelcomeActivity exit() Disconnect");
		clientInstance.Disconnect();

		AppSession sess = kexinData;
		sess.connectState = 0;
		sess.loggedIn = false;
		sess.pushEnabled = false;
		sess.syncPending = false;
		sess.loginPending = false;
		sess.tokenValid = false;
		sess.setRunning(false);
		// Zeroing the stored user id clears the current user before the process ends.
		PrefKeys.writeInt("currentUserId", 0, WelcomeActivity.this);
		AccountManager.getInstance().clearAll();
		ConnectionManager.getInstance().release();
		android.os.Process.killProcess(android.os.Process.myPid());
		kexinData.appReady = false;
	}

	/**
	 * Must be paired with onPause, which unregisters the same receiver and swallows the error
	 * raised if it was never registered.
	 */
	public final void registerEmailReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("ws.cysano.im.model.constant.GET.CONFIRMED_EMAIL");
		this.registerReceiver(confirmEmailReceiver, iFilter);
	}

	public final void initViews() {
		bottomLayout = (RelativeLayout) findViewById(R.id.activation_bottom_relativelayout);
		tapHintTextView = (TextView) findViewById(R.id.activation_bytapping_textview);
		secondaryTextView = (TextView) findViewById(R.id.tv_cmn_text_second);
		signUpButton = (Button) findViewById(R.id.activation_signup_btn);
		explanationLayout = (LinearLayout) findViewById(R.id.ll_activation_explation);
		loginTextView = (TextView) findViewById(R.id.login_2_textview);
		// The underline flag is set on the TextView's Paint so the login text looks like a link;
		// anti-aliasing is turned on to keep the underlined text smooth.
		loginTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginTextView.getPaint().setAntiAlias(true);
		loginTextView.setOnClickListener(this);

		setTermsText();

		// INVISIBLE keeps the explanation's layout space on legacy builds, while GONE below
		// removes the secondary text and its space.
		if(AppEnvironment.isLegacy(this)){
			explanationLayout.setVisibility(View.INVISIBLE);
		}

		if(AppEnvironment.isNarrow(this)||AppEnvironment.isWide(this) || AppEnvironment.isChinaBuild(this)){
			secondaryTextView.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads the saved running-time mark in milliseconds. It returns true only when the mark lies
	 * more than 240000 ms in the past; an empty mark, a mark in the future or a mark equal to now
	 * gives false.
	 */
	public final boolean isAbnormalRestart() {
		String currentMark = PreferenceHelper.getString("cysano_app_normal_running_time_mark",
                WelcomeActivity.this);
		if(StringUtils.isEmpty(currentMark)){
			return false;
		}
		long differValue;
		long nowTime = (new Date()).getTime();
		long timeMarkl = Long.parseLong(currentMark);
		// Example: with now at 1,000,000 and a mark at 700,000 the gap is 300,000, which is over
		// the limit, so the method returns true.
		if(timeMarkl <nowTime) {
			differValue = nowTime - timeMarkl;
			if (differValue <= 240000L) {
				return false;
			} else {
				Logger.info(TAG, "differValue=" + differValue + " nowTime = " + nowTime+ " timeMark=" + currentMark);
				return true;
			}
		}
		return false;
	}

	/**
	 * Chooses the next screen: on vault builds a pending restore stops here and a first run goes
	 * to the vault guide. With no records it either starts a cloud restore or stays here in
	 * register mode with the background timer running. With records it opens sign-in, the account
	 * router's login screen or the super-password email screen.
	 */
	public final void startNextActivity() {
		if (AppEnvironment.isVault(this)) {
			if (needRestore) {
				return;
			}
			else if (firstTimeRun) {
				Intent intent = new Intent(this,VaultFirstGuideActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		}
		// The record count decides between register mode (zero records) and login mode (one or
		// more).
		int iCount = DbRecordCounter.count(this);
		Logger.debug(TAG, "judgeToStartNextActivity  iCount="+iCount);
		if (iCount<=0) {

				// With the cloud-restore preference set, nothing happens until both the session
				// and its password exist. A null kexinData is fetched and the method returns, so
				// navigation waits for a later call.
				if (PreferenceHelper.getBoolean(PrefKeys.cloudRestoreKey,
						WelcomeActivity.this)) {
					if (kexinData == null) {
						kexinData = AppSession.getInstance();
						return;
					}
					if(StringUtils.isEmpty(kexinData.password)){
						return;
					}
					kexinData.registerMode = true;
					// The restore and backup flags are copied from preferences into static fields
					// before CloudFirstRestoreOperationActivity starts.
					CloudActionConstants.restoreFlag = PreferenceHelper.getString(
							PrefKeys.restoreEnabledKey, WelcomeActivity.this);
					CloudActionConstants.backupFlag = PreferenceHelper.getString(CloudActionConstants.backupFlagKey,
							WelcomeActivity.this);

					Intent i = new Intent(this,
							CloudFirstRestoreOperationActivity.class);
					i.putExtra("pwd", kexinData.password);
					startActivity(i);
					finish();
				} else {
					if (kexinData == null) {
						kexinData = AppSession.getInstance();
					}
					kexinData.registerMode = true;
					EventTracker.trackEvent(this, "Register",
							"Register_Welcome_View", null, 0L);
					Analytics.track("register", "welcome_view");
					// Register mode leaves the welcome screen up and starts the timer that can
					// kill the process once registration moves to the background.
					startBackgroundTimer();
				}

		} else if (iCount > 0) {
			if (kexinData == null) {
				kexinData = AppSession.getInstance();
			}
			kexinData.registerMode = false;
			// Launch data saved in the session takes priority over the extras read in onCreate.
			if (AppSession.getInstance().pendingLaunchData != null) {
				msgType = AppSession.getInstance().pendingLaunchData.msgType;
				kexinId = AppSession.getInstance().pendingLaunchData.kexinId;
				meta = AppSession.getInstance().pendingLaunchData.meta;
			}
			if(msgType!=null){
				// On legacy builds every msgType except "6" and "252" goes through AccountRouter,
				// and SignInActivity is used when the router gives no intent; those two values and
				// non-legacy builds go to SignInActivity with the kill-dialog flag.
				if(AppEnvironment.isLegacy(this)&& !msgType.equals("6")
						&& !msgType.equals("252")) {
					Intent intent = AccountRouter.getLoginIntent(WelcomeActivity.this);
					if (intent != null) {
						Logger.info("DataMigrate", "start RssNewsListActivity with msgType:" + msgType+",and launcher desktop click");
					} else {
						intent = new Intent(this, SignInActivity.class);
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, SignInActivity.class);
					intent.putExtra("popInvalidateKillCysanoDialog", showKillDialog);
					startActivity(intent);
				}
				finish();
			}else {
				Intent intent = new Intent(this, SignInActivity.class);
				intent.putExtra("popInvalidateKillCysanoDialog", showKillDialog);
				boolean isShowLogin = PreferenceHelper.getBoolean("isShowLogin",WelcomeActivity.this);
				boolean isInResettingSuperPassword = PreferenceHelper.getBoolean(PrefKeys.resettingSuperPasswordKey, WelcomeActivity.this);
				// An unfinished super-password reset sends the user back to email confirmation
				// unless the isShowLogin preference is set.
				if(isInResettingSuperPassword && !isShowLogin){
					Intent jumpIntent = new Intent(WelcomeActivity.this, ModifySuperPasswordConfirmEmailActivity.class);
					startActivity(jumpIntent);
					finish();
				}else{
					if (AppEnvironment.isLegacy(this)) {
						launchedFromApp = PreferenceHelper.getString(
								"fromAnotherApp", WelcomeActivity.this);
						// A launch from another app keeps the SignInActivity intent, clears the
						// saved source so it is handled once, and resets the isShowLogin and
						// login_Pwd preferences.
						if (launchedFromApp != null
								&& !"".equals(launchedFromApp)) {
							PrefKeys.putString("fromAnotherApp", null,
									WelcomeActivity.this);
							PreferenceHelper.putBoolean("isShowLogin", false, WelcomeActivity.this);
							PreferenceHelper.putBoolean("login_Pwd_corner", false, WelcomeActivity.this);
							PreferenceHelper.putBoolean("login_Pwd_tap", false, WelcomeActivity.this);
							PreferenceHelper.putBoolean("login_Pwd_hold", false, WelcomeActivity.this);
							PreferenceHelper.putBoolean("login_Pwd_pinch", false, WelcomeActivity.this);
							Logger.info("DataMigrate", "start SignInActivity with msgType is null, isInResettingSuperPassword:"+isInResettingSuperPassword+",isMonitorShake:"+isShowLogin+",and launcher by:"+launchedFromApp);
						}else{
							intent = AccountRouter.getLoginIntent(WelcomeActivity.this);
							if (intent != null) {
								Logger.info("DataMigrate", "start RssNewsListActivity with msgType is null, isInResettingSuperPassword:"+isInResettingSuperPassword+",isMonitorShake:"+isShowLogin+",and launcher desktop click");
							} else {
								intent = new Intent(this, SignInActivity.class);
							}
						}
					}
					startActivity(intent);

					finish();
				}
			}


		}
	}

	/**
	 * Kills the process only when this activity is no longer in the foreground, a welcome click
	 * has set isRegistering, and ContactCallbacks is not active. The teardown is the same as in
	 * exit, except there is no keepProcess check and the session key is stored after Disconnect.
	 */
	public final void killIfInRegisterBackground() {
		if (!AppBackgroundChecker.isForeground(WelcomeActivity.this) && isRegistering && !ContactCallbacks.isActive ) {
			Logger.info(TAG,"welcome activity is in register and is in background,so kill it!");
			SessionManager.shutdown();
			if (GenericService.notificationManager != null) {
				GenericService.notificationManager.cancelAll();
			}
			ConnectionCleaner cleaner = new ConnectionCleaner();
			cleaner.clean();
			FirebaseCrashlytics.getInstance().
							log("WelcomeActivity killProcess() Disconnect");
			Jucore.getInstance().getClientInstance().Disconnect();

			AppSession sess = AppSession.getInstance();

			ChatKeyManager.setSessionKey(sess.getSessionKey());
			sess.connectState = 0;
			sess.loggedIn = false;
			sess.pushEnabled = false;
			sess.syncPending = false;
			sess.loginPending = false;
			sess.tokenValid = false;
			sess.setRunning(false);
			PrefKeys.writeInt("currentUserId",
					0, WelcomeActivity.this);
			AccountManager.getInstance().clearAll();
			ConnectionManager.getInstance().release();
			android.os.Process.killProcess(android.os.Process.myPid());
			sess.appReady = false;
		}
	}

    /**
     * Lighter shutdown: it clears accounts and releases connections, then kills the process
     * without touching the session or the native client.
     */
    public final void killAppProcess() {
        AccountManager.getInstance().clearAll();
        ConnectionManager.getInstance().release();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	/**
	 * Returns -1 when there is no intent or it has no action-code extra.
	 */
	public final int getActionCode() {
		int actionCode = -1;
		Intent intent = this.getIntent();
		if (intent != null) {
			actionCode = intent.getIntExtra(IntentKeys.EXTRA_ACTION_CODE, -1);
		}

		return actionCode;
	}

	/**
	 * Shows the loading dialog, disconnects only if connectState is not 0, then sets state 3 and
	 * pings with a 10000 timeout on the calling thread. Error 0 connects to the best server and
	 * sets state 1; -1 or -2 set state 0 and go to handleConnectFailure; any other code leaves
	 * state 3.
	 */
	public final void reconnect() {

		if (loadingDialog != null)
			loadingDialog.show();

		if (kexinData == null) {
			kexinData = AppSession.getInstance();
		}

		FirebaseCrashlytics.getInstance().
				log("WelcomeActivity reconnect()  Disconnect");
		if (kexinData.connectState != 0)
			clientInstance.Disconnect();
		kexinData.connectState = 3;

		PingRespond pingRespond = clientInstance.Ping(10000);
		int errCode = pingRespond.errorCode;
		if (errCode == 0) {
			clientInstance.Connect(pingRespond.bestServerPing, pingRespond.nPort);
			AppSession.getInstance().connectState = 1;
		} else if (errCode == -1
				|| errCode == -2) {
			AppSession.getInstance().connectState = 0;
			handleConnectFailure();
		}

	}

	/**
	 * Builds "<by tapping> <terms> <and> <privacy>"; the link movement method is needed so the two
	 * clickable spans receive taps.
	 */
	public final void setTermsText() {
		if (tapHintTextView != null) {
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			SpannableString spacePlainTextSpan = new SpannableString(getString(R.string.activation_by_tapping) + " ");
			spannableStringBuilder.append(spacePlainTextSpan);

			// span type 1: terms of service
			SpannableString termsOfService = createClickableSpan(getString(R.string.activation_terms_of_service),
					1);
			spannableStringBuilder.append(termsOfService);

			SpannableString andSpan = new SpannableString(" " + getString(R.string.activation_and) + " ");
			spannableStringBuilder.append(andSpan);

			// span type 2: privacy policy
			SpannableString privacyPolicySpan = createClickableSpan(getString(R.string.activation_privacy_policy),
					2);
			spannableStringBuilder.append(privacyPolicySpan);

			tapHintTextView.setMovementMethod(LinkMovementMethod.getInstance());
			tapHintTextView.setText(spannableStringBuilder);
		}

	}

	/**
	 * Both the click span and the white colour span cover the whole text; EXCLUSIVE_EXCLUSIVE
	 * stops them spreading onto text appended next to them.
	 */
	public final SpannableString createClickableSpan(String spanText, int spanType) {
		SpannableString spannableString = new SpannableString(spanText);
		ClickableSpan clickableSpan = new TermsClickableSpan(this, spanType);
		spannableString.setSpan(clickableSpan, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
		spannableString.setSpan(colorSpan, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Dismisses the loading dialog and counts the failure. Attempts one and two show dialog 1,
	 * whose OK listener handles the retry; attempt three and later set connectState to 4 and show
	 * dialog 2.
	 */
	public final void handleConnectFailure() {

		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		EventTracker.trackEvent(WelcomeActivity.this, "bind email", "注册网络连接失败", null, 0L);
		attemptCount++;
		if (attemptCount > 2) {
			AppSession.getInstance().connectState = 4;
			showErrorDialog(2);
		}
		else {
			showErrorDialog(1);
		}
	}

	/**
	 * ClickGuard drops rapid repeat taps. Both buttons set isRegistering before any checks, so
	 * even the warning paths allow the background kill, and the display-warning listeners decide
	 * whether the flow continues.
	 */
	@Override
	public void onClick(View v) {

		if (ClickGuard.isFastClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.activation_signup_btn:
			isRegistering = true;
			if (!isDeviceSupported) {
				EventTracker.trackEvent(WelcomeActivity.this, "Register" , "不支持的设备", null, 0L);
				AlertDialogBuilder alert = new AlertDialogBuilder(this);
				alert.setTitle(R.string.warning);
				alert.setMessage(R.string.check_device_chipset);
				alert.setPositiveButton(R.string.ok, null);
				alert.show();
			} else if (!AppUtil.isDisplayOk(WelcomeActivity.this)) {
				AlertDialogBuilder alert = new AlertDialogBuilder(this);
				alert.setTitle(R.string.warning);
				alert.setMessage(R.string.check_device_display);
				alert.setPositiveButton(R.string.ok, new RegisterDisplayWarningListener(WelcomeActivity.this));
				alert.show();
			} else {
				continueRegistration();
			}
			break;
		case R.id.login_2_textview:
			isRegistering = true;
			if (!isDeviceSupported) {
				EventTracker.trackEvent(WelcomeActivity.this, "bind email" , "不支持的设备", null, 0L);
				AlertDialogBuilder alert = new AlertDialogBuilder(this);
				alert.setTitle(R.string.warning);
				alert.setMessage(R.string.check_device_chipset);
				alert.setPositiveButton(R.string.ok, null);
				alert.show();
			} else if (!AppUtil.isDisplayOk(WelcomeActivity.this)) {
				AlertDialogBuilder alert = new AlertDialogBuilder(this);
				alert.setTitle(R.string.warning);
				alert.setMessage(R.string.check_device_display);
				alert.setPositiveButton(R.string.ok, new LoginDisplayWarningListener(WelcomeActivity.this));
				alert.show();
			} else {
				goToFirstLogin();
			}
		}
	}

	/**
	 * Turns off delayed loading before opening the first-login alert screen; the welcome activity
	 * is not finished, so it stays on the back stack.
	 */
	public final void goToFirstLogin() {
		KexinApp.getInstance().delayLoad(false);
		Intent intent = new Intent();
		intent.setClass(this, FirstLoginAlertActivity.class);
		startActivity(intent);
		EventTracker.trackEvent(WelcomeActivity.this, "bind email", "welcome页面点击登录", null, 0L);
	}

	/**
	 * Does nothing until continueRegistration has set isContinueClicked. It clears
	 * shouldCheckNetwork, then opens the vault or standard password screen with this activity's
	 * tag as the "activity" extra.
	 */
	public final void goToSetupPassword() {
		if (isContinueClicked) {
			shouldCheckNetwork = false;
			Intent intent = new Intent();
			intent.putExtra("activity", TAG);
			if (AppEnvironment.isVault(this)) {
				intent.setClass(this, VaultSetupPasswordActivity.class);
			} else {
				intent.setClass(this, SetupPasswordActivity.class);
			}

			startActivity(intent);
			EventTracker.trackEvent(WelcomeActivity.this, "Register", "Register_Into_Setup_Password_Activity", null, 0L);
			EventTracker.trackEvent(WelcomeActivity.this, "bind email", "welcome页面点击登录进入注册页面", null, 0L);
			Analytics.track("register", "welcome_register_btn");
		}
	}

	public final void initClient() {
		// The session created here replaces the one held by the application. The native callbacks
		// are set in initJucore before clientInstance is read from Jucore.
		kexinData = AppSession.create(WelcomeActivity.this);
		KexinApp app = (KexinApp) getApplication();
		app.sessionManager = kexinData;
		app.appRootBytes = AppRootHolder.bytes;
		kexinData.setLocked(false);
		// jucoreStarting is raised before the native client is initialised below.
		kexinData.jucoreStarting = true;

		// Created before any task is scheduled; startBackgroundTimer depends on it being non-null.
		timer = new Timer();

		jucore = Jucore.getInstance();
		initJucore();

		ClientInitializer.init();
		SessionManager.init();
		// Both SessionManager.init overloads run, the second with the shared context from
		// BaseActivity.
		SessionManager.init(BaseActivity.sharedContext);

		clientInstance = jucore.getClientInstance();

		Logger.info("Welcome", "deviceLocale : "
				+ getResources().getConfiguration().locale.getCountry());

		// appReady is set only after the client, the session manager and clientInstance are all
		// set up.
		kexinData.appReady = true;
		AppUtil.initState();
	}

	/**
	 * Returns at once when newAppInited is already set, so native setup runs once per process.
	 * Otherwise it installs every base callback and the message-id cache, ensures the log
	 * directory exists, destroys any existing native client instance and creates a new one that
	 * logs to a daily file.
	 */
	public final void initJucore() {
		KexinApp app = (KexinApp) this.getApplication();
		if (KexinApp.newAppInited) {
			return;
		}

		Logger.info(TAG, "Start Init Jucore!");
		JucoreDebug.print("\n");
		JucoreDebug.reset();

		jucore = Jucore.getInstance();
		// Vault builds get a callback built with this activity; other builds use the plain one.
		if (AppEnvironment.isVault(this)) {
			jucore.setBaseInstCallback(new VaultClientInstCallback(this));
		} else {
			jucore.setBaseInstCallback(new ClientInstCallback());
		}
		jucore.setBaseSessionCallback(new SessionCallback());
		jucore.setBaseMessageCallback(new MessageCallback());
		jucore.setBaseUploaderCallback(new ContentObjectUploadCallback());
		jucore.setBaseDownloaderCallback(new ContentObjectDownloadCallback());
		jucore.setSystemContext(new SystemContext());
		jucore.setBaseWalkieTalkieCallback(new WalkieTalkieCallback());
		jucore.setBaseVirtualNumberCallback(new VirtualNumberCallback());

		jucore.getMessageInstance()
				.SetMessageIDCache(new MessageIdCache( ));

		// Locale.US keeps the yyyy-MM-dd file name in ASCII digits whatever the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String dateStr = sdf.format(new Date());

		// The log directory must exist before CreateClientInstance is given a log file inside it.
		this.createDirectory(StorageConfig.logDir);

        AppVersion version = AppUtil.getAppVersion(WelcomeActivity.this);
        FirebaseCrashlytics.getInstance().log("WelcomeActivity initJucore() destory client Instance");
        Jucore.getInstance().getClientInstance().DestroyClientInstance();
		int createResult = Jucore.getInstance().getClientInstance()
				.CreateClientInstance(StorageConfig.clientDataPath, true,
						StorageConfig.logDir + dateStr + ".log", version);

		Jucore.initDone = true;
		// Result 1 means the native instance already existed; no other result is checked here.
		if (createResult == 1) {
			Logger.info(TAG, "native ClientInstance already exist!");
		}
	}

	/**
	 * Created with the activity; onResume registers it and onPause unregisters it on every resume
	 * and pause.
	 */
	public BroadcastReceiver confirmEmailReceiver = new ConfirmEmailReceiver(this );

	public static String getTag() {
		return TAG;
	}

	/**
	 * Can only set networkAvailable to true; a failed check leaves the earlier value unchanged.
	 */
	public final void checkNetworkAvailable() {
		if (AppUtil.checkCompat(WelcomeActivity.this, true)) {
			if (kexinData == null) {
				kexinData = AppSession.getInstance();
				Logger.info("checkNetWork", "kexinData==null");
			}
			kexinData.networkAvailable = true;
		}
	}

	public final void updateStorageFlag(){
		// This builds "ws.cysano.im" + ".new" = "ws.cysano.im.new".
		StringBuffer nameBuffer = new StringBuffer("ws.cysano.im");
		nameBuffer.append(".new");
		if(AppEnvironment.isLegacy(this)) {
			String localPackageName = PreferenceHelper.getString(PrefKeys.packageNameKey, this);
			// The flag is set at most once. The build must be legacy, either the intent's or the
			// stored package name must equal "ws.cysano.im.new", the flag must be unset, and
			// storageNewMode must be on.
			if ((!StringUtils.isEmpty(pendingStoragePath) && nameBuffer.toString().equals(pendingStoragePath)
					|| !StringUtils.isEmpty(localPackageName) && nameBuffer.toString().equals(localPackageName))
					&& !PreferenceHelper.getBoolean("cmnIsNewAndroidStorage", this)
					&& KexinApp.getInstance().storageNewMode) {
				PreferenceHelper.putBoolean("cmnIsNewAndroidStorage", true, this);
			}
		}
	}

	/**
	 * Defaults to empty so updateStorageFlag's package-name comparison fails unless onCreate read
	 * the extra.
	 */
	public String pendingStoragePath = "";

	/**
	 * Skipped when the welcome screen is configured to be skipped. It schedules
	 * BackgroundKillTimerTask once, starting now and repeating every 500 ms. If timer is still
	 * null, backgroundTask is assigned but never scheduled, and later calls do not try again.
	 */
	public final void startBackgroundTimer() {

		if (AppEnvironment.isWelcomeSkipped(this)) {
			return;
		}

		if (backgroundTask == null) {
			backgroundTask = new BackgroundKillTimerTask(this);
			if (timer != null) {
				timer.schedule(backgroundTask, 0L, 500L);
				Logger.info(TAG, "startBackgroundTimer to decide whether kill process");
			}
		}
	}

	/**
	 * Turns off delayed loading, sets vault mode where needed and prepares setup, then sets
	 * isContinueClicked before calling goToSetupPassword, because that method checks the flag.
	 * While shouldCheckNetwork is true, a poor network shows an alert instead of moving on.
	 */
	public final void continueRegistration() {
		KexinApp.getInstance().delayLoad(false);

		EventTracker.trackEvent(this, "continue_ga", "Activation", "welcome_continue", null);
		EventTracker.trackEvent(this, "Register", "Register_Continue", null, 0L);

		if (AppEnvironment.isVault(this)) {
			AppUtil.setVaultMode(true);
		}
		AppUtil.prepareSetup();

		isContinueClicked = true;
		if (shouldCheckNetwork) {
			if (AppUtil.isNetworkGood(WelcomeActivity.this)) {
				goToSetupPassword();
			} else {
				EventTracker.trackEvent(WelcomeActivity.this, "Register", "Register_Connect_Network_Poor_Alert",
						null, 0L);
				AppUtil.showNetworkPoorAlert(this);
			}
		} else {
			goToSetupPassword();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors the early return in onResume; on unsupported devices neither the callback nor
		// the receiver was registered.
		if(!isDeviceSupported){
			return;
		}
		launchedFromApp = null;
		// jucore must already be set, either by initClient or by onResume.
		jucore.unRegistInstCallback();
		if (confirmEmailReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered, so that case is ignored.
				unregisterReceiver(confirmEmailReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isDeviceSupported){
			return;
		}

        // startNextActivity may finish this activity, but the instance callback below is still
        // registered afterwards.
        AppSession.getInstance().resumed = true;

        registerEmailReceiver();
        checkSimState();
        checkNetworkAvailable();
        startNextActivity();

        jucore = Jucore.getInstance();
        // The callback gets this activity's handler, which is how connect and ping results reach
        // WelcomeHandler.
        if (AppEnvironment.isVault(this)) {
            MyVaultClientInstCallback vaultInstCallback = new MyVaultClientInstCallback(WelcomeActivity.this);
            vaultInstCallback.registHandler(handler);
            jucore.registInstCallback(vaultInstCallback);
        } else {
            MyClientInstCallback instCallback = new MyClientInstCallback(WelcomeActivity.this);
            instCallback.registHandler(handler);
            jucore.registInstCallback(instCallback);
        }
    }

	/**
	 * Only sets simReady when the SIM reports ready; other states leave the flag as it was.
	 */
	public final void checkSimState() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = tm.getSimState();
		if (simState == TelephonyManager.SIM_STATE_READY) {
			CallLauncher.simReady = true;
		}
	}

	/**
	 * Updates the storage flag from this instance's package-name data, then finishes and starts a
	 * fresh WelcomeActivity, and posts RestartRunnable to run 2000 ms later on this thread's
	 * looper.
	 */
	public void restartActivity() {
		updateStorageFlag();
		finish();

		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, WelcomeActivity.class);
		startActivity(intent);

		Handler handler = new Handler();
		handler.postDelayed(new RestartRunnable(this), 2000L);
	}

	/**
	 * Does nothing for an empty path. It closes the database before the restore dialog opens so
	 * the backup can replace it, and shows the loading dialog only if it is not already up.
	 */
	public void restoreBackup() {
		if (!StringUtils.isEmpty(backupFilePath)) {


			DbCloser.instance.close();

			if (loadingDialog != null)
				if (!loadingDialog.isShowing())
					loadingDialog.show();
			AppUtil.showRestoreDialog(this, backupFilePath);
		}
	}

	/**
	 * Maps a code to an alert: 0 and 2 have buttons with no listeners, 1 retries through
	 * NetErrorOkListener, 3 asks whether to restore, 4 offers data migration, and 5 reports a
	 * failed import. The remaining codes show non-cancelable dialogs whose single button is
	 * handled by its listener; an unknown code shows nothing.
	 */
	public void showErrorDialog(int errorCode) {

		switch (errorCode) {
		case 0:
			AlertDialogBuilder alert = new AlertDialogBuilder(this);
			alert.setTitle(R.string.net_error_title);
			alert.setMessage(R.string.net_error);
			alert.setPositiveButton(R.string.ok, null);
			alert.show();
			break;

		case 1:
			AlertDialogBuilder alert2 = new AlertDialogBuilder(this);
			alert2.setTitle(R.string.net_error_title2);
			alert2.setMessage(R.string.net_error2);
			alert2.setPositiveButton(R.string.ok, new NetErrorOkListener(this));
			alert2.show();
			break;

		case 2:

			AlertDialogBuilder alert3 = new AlertDialogBuilder(this);
			alert3.setTitle(R.string.net_error_title2);
			alert3.setMessage(R.string.net_error3);
			alert3.setLeftButton(R.string.ok, null);
			alert3.setRightButton(R.string.report, null);
			alert3.show();
			break;

		case 3:
			AlertDialogBuilder dbAlert = new AlertDialogBuilder(this);
			dbAlert.setTitle(R.string.info);

			dbAlert.setMessage(R.string.dbrestore_backup_prompt);
			dbAlert.setLeftButton(R.string.yes, new RestoreYesListener(WelcomeActivity.this));
			dbAlert.setRightButton(R.string.no, new RestoreNoListener(this));

			dbAlert.show();
			break;
		case 5:
			final AlertDialogBuilder restoreAlert = new AlertDialogBuilder(
					WelcomeActivity.this);

			restoreAlert.setTitle(R.string.warning);

			restoreAlert.setMessage(R.string.Key_6119_import_failed);

			restoreAlert.setPositiveButton(R.string.main_sure,
					new WelcomeRefuseRestoreListener(WelcomeActivity.this));

			restoreAlert.show();
			break;
		case 4:
			final AlertDialogBuilder dataMigrateAlert = new AlertDialogBuilder(WelcomeActivity.this);
			dataMigrateAlert.setTitle(R.string.warning);
			dataMigrateAlert.setMessage(R.string.cmn_data_migrate_content);
			dataMigrateAlert.setRightButton(
					R.string.cmn_data_migrate_positive,
					new WelcomeEmptyClickListener(WelcomeActivity.this));
			dataMigrateAlert.setLeftButton(R.string.main_cancle,
					new WelcomeContinueClickListener(WelcomeActivity.this));
			dataMigrateAlert.show();
			break;
		case 65287:
			final AlertDialogBuilder newAppInlegacy = new AlertDialogBuilder(WelcomeActivity.this);

			newAppInlegacy.setTitle(R.string.Key_6146_thanks_install_cmn);

			newAppInlegacy.setMessage(R.string.Key_6145_please_import_data_to_cmn);

			newAppInlegacy.setCancelable(false);
			newAppInlegacy.setPositiveButton(R.string.main_sure, new ThanksInstallListener(WelcomeActivity.this));

			newAppInlegacy.show();
			break;
		case 65289:
			final AlertDialogBuilder legacyInStartup = new AlertDialogBuilder(WelcomeActivity.this);

			legacyInStartup.setTitle(R.string.warning);

			legacyInStartup.setMessage(R.string.Key_6151_app_delete_clean_up);

			legacyInStartup.setCancelable(false);
			legacyInStartup.setPositiveButton(R.string.main_sure, new AppDeleteCleanupListener(WelcomeActivity.this));

			legacyInStartup.show();
			break;
		case 65292:
			final AlertDialogBuilder deleteOneAlert = new AlertDialogBuilder(WelcomeActivity.this);

			deleteOneAlert.setTitle(R.string.warning);

			deleteOneAlert.setMessage(R.string.Key_6150_3_app_delete_one);

			deleteOneAlert.setCancelable(false);
			deleteOneAlert.setPositiveButton(R.string.main_sure, new OneAppDeleteListener(WelcomeActivity.this));

			deleteOneAlert.show();
			break;
		case 65290:
			final AlertDialogBuilder cmnInLegacy = new AlertDialogBuilder( WelcomeActivity.this);

			cmnInLegacy.setTitle(R.string.warning);

			cmnInLegacy.setMessage(R.string.Key_6149_already_install_cmn);

			cmnInLegacy.setCancelable(false);
			cmnInLegacy.setPositiveButton(R.string.main_sure, new AlreadyInstalledListener(WelcomeActivity.this));

			cmnInLegacy.show();
			break;
		}
	}

	/**
	 * Returns true when the path is already a directory; otherwise it returns mkdirs' result,
	 * which is false if a plain file already has that name.
	 */
	public final boolean createDirectory(String filepath) {
		File filedir = new File(filepath);
		if (filedir.isDirectory() == false) {
			return filedir.mkdirs();
		} else {
			return true;
		}
	}

	/**
	 * Runs only on non-legacy, non-vault builds. When an upgrade time is stored, records exist and
	 * a backup is newer than the upgrade time, it clears the stored time so this happens only once
	 * and starts a restore.
	 */
	public final void checkDataMigration() {
		if(AppEnvironment.isLegacy(WelcomeActivity.this)||AppEnvironment.isVault(WelcomeActivity.this)) {
			return;
		}

		String separationUpgradeTime = PreferenceHelper.getString(
				PrefKeys.separationUpgradeTimeKey,
				WelcomeActivity.this);
		if (separationUpgradeTime == null
				|| "".equals(separationUpgradeTime)) {
			Logger.info(TAG,
					"The phone only install CysaNo,data not migrate,so CysaNo work normal!");
		} else if (DbRecordCounter.count(this) > 0){
			backupFilePath = AppUtil.getLatestFile();
			if (backupFilePath != null) {
				Logger.info(TAG, "cysano data is:" + separationUpgradeTime
						+ ",latestFile data is:" + backupFilePath);
				String backupFileTime = backupFilePath.substring(0,
						backupFilePath.indexOf(" "));
				// The arguments are in this order so the result is true when the upgrade time is
				// earlier than the backup date, for example a backup stamped one day after the
				// upgrade.
				boolean isShouldUseImportData = isDateBefore(backupFileTime,
						separationUpgradeTime);
				if (isShouldUseImportData) {
					PrefKeys
							.putString(PrefKeys.separationUpgradeTimeKey, "",
									WelcomeActivity.this);
					restoreBackup();
					return;
				}
			}
		}
	}

	/**
	 * Returns true only when date1 is strictly earlier than date; equal dates or a parse failure
	 * return false. The format uses the default locale and parses day precision only.
	 */
	public final boolean isDateBefore(String date, String date1) {
		SimpleDateFormat formattime = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = formattime.parse(date);
			Date dt2 = formattime.parse(date1);
			if(dt2.getTime()<dt1.getTime()){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	static class WelcomeHandler extends Handler {

		/**
		 * A soft reference, so a pending message does not keep a finished activity reachable;
		 * messages for a collected or finishing activity are dropped.
		 */
		public SoftReference<WelcomeActivity> activityRef;

		public WelcomeHandler(WelcomeActivity activity) {
			super();
			activityRef = new SoftReference<WelcomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WelcomeActivity activity = activityRef.get();

			if (activity == null || activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
				// client connect callback
				case 100000: {
					// The bundle is expected to hold a ClientConnectedIndication under "connect";
					// result 0 counts as success and closes the loading dialog, and any other
					// result is only tracked.
					ClientConnectedIndication connectIndication = null;
					Bundle data = msg.getData();
					connectIndication = (ClientConnectedIndication) data
						.getSerializable("connect");
					int result = connectIndication.result;
					if (result == 0) {
						EventTracker.trackEvent(activity, "Register",
								"Register_Connect_Success", null, 0L);
						if ((activity.loadingDialog != null)
								&& activity.loadingDialog.isShowing()) {
							activity.loadingDialog.dismiss();
						}
					}
					else{
						EventTracker.trackEvent(activity, "Register",
								"Register_Connect_Fail", String.valueOf(result), 0L);
					}
					break;
				}
				// connect timeout
				case 19: {
					EventTracker
							.trackEvent(activity, "Register", "Register_Connect_Timeout", null,
								0L);

					if (activity.isFinishing())
						return;

					// A connect timeout counts as one failed attempt, just like a ping error.
					activity.handleConnectFailure();

					break;
				}
				// ping response
				case 100002: {
					int errCode = msg.getData().getInt("errorCode");

					Logger.warn(WelcomeActivity.getTag(),
							"HandlerConstans.WHAT_OnPingResponse: errCode=" + errCode);

					if ((activity.loadingDialog != null)
							&& activity.loadingDialog.isShowing()) {
						activity.loadingDialog.dismiss();
					}
					// Only ping errors -1, -2 and -99 count as failed attempts; other codes just
					// close the loading dialog.
					if (errCode == -1
							|| errCode == -2
							|| errCode == -99) {
						EventTracker.trackEvent(activity, "Register",
								"Register_Connect_Ping_Error", String.valueOf(errCode), 0L);

						if (activity.isFinishing())
							return;

						activity.handleConnectFailure();

					}
					break;
				}
			}
		}
	}

	/**
	 * Static bridge that lets code outside this class run the private exit sequence for a given
	 * activity.
	 */
	public static void callExitApp(WelcomeActivity activity) {
		activity.exit();
	}

	/**
	 * Static accessor for the backup path chosen by onCreate or checkDataMigration.
	 */
	public static String getBackupFilePath(WelcomeActivity activity) {
		return activity.backupFilePath;
	}
}
