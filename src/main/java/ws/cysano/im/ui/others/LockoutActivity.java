package ws.cysano.im.ui.others;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Timer;

import app.core.base.data.AccountUtils;
import app.telvivex.db.ActivityLauncher;
import app.telvivex.db.ActivityNavigator;
import app.core.base.data.LockScreenHelper;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.main.core.model.AccountManager;
import app.model.AppSession;
import app.core.base.model.account.PasswordVerifier;
import app.core.base.model.account.UserRepository;
import app.main.core.model.cloud.CloudState;
import app.client.base.model.device.DeviceIdProvider;
import app.core.base.model.gesture.GestureUnlockListener;
import app.im.core.logic.settings.MigrationState;
import app.core.base.model.launch.LaunchChecks;
import app.model.login.LoginFailedItem;
import app.model.login.LoginSuccessItem;
import app.main.core.model.privatenumber.ActionNames;
import app.core.base.model.session.SessionUtils;
import app.core.base.model.swipe.SwipeHelper;
import core.app.lib.model.account.MessageManager;
import app.core.base.net.RequestSender;
import app.main.core.task.ContactCallbacks;
import app.broadcast.BroadcastActions;
import app.runtime.LockoutState;
import app.core.base.ui.adapter.LockScreenAdapter;
import k.a.a.k.v.util.ChannelUtils;
import app.main.core.ui.security.ChatKeyManager;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.core.base.ui.login.flow.LoginFlowHelper;
import app.core.base.ui.login.request.GeoPoint;
import app.core.base.ui.lockout.CaptureThread;
import app.core.base.ui.lockout.DelayedLoginTask;
import app.core.base.ui.lockout.GalleryItemClickListener;
import app.core.base.ui.lockout.ImageClickListener;
import app.core.base.ui.lockout.ImageLongClickListener;
import app.core.base.ui.lockout.LayoutReadyListener;
import app.core.base.ui.lockout.LoginDelayThread;
import app.core.base.ui.lockout.NormalAnimationTask;
import app.core.base.ui.lockout.PasswordTextWatcher;
import app.core.base.ui.lockout.PermissionResultCallback;
import app.core.base.ui.lockout.PostLoginResultRunnable;
import app.core.base.ui.lockout.StrongAnimationTask;
import app.core.base.ui.lockout.SwipeCallback;
import app.core.base.ui.lockout.UnlockReceiver;
import app.core.base.ui.lockout.WrongPasswordOkListener;
import app.main.core.util.ActivityChecks;
import app.util.ActivityTracker;
import kexin.app.core.util.AppState;
import app.main.core.util.AppEnvironment;
import app.core.base.util.CameraConfig;
import app.core.base.util.CameraHelper;
import app.im.core.util.ClickGuard;
import app.util.CookieStore;
import app.util.DateUtil;
import app.util.DialogHelper;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.vault.MyVaultClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.albums.LockScreenData;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.login_registe.SignInFeedBackActivity;
import ws.cysano.im.ui.my_account.ForgotMainPasswordActivity;
import ws.cysano.im.ui.my_account.ReSetSuperPasswordFirstActivity;
import ws.cysano.im.ui.view.CMSurfaceView;

public class LockoutActivity extends Activity implements View.OnClickListener {

    public String lastPassword;

    public int pendingCount = 0;
    public boolean sdCardMounted = false;
    public boolean cameraOpened = false;
    public BroadcastReceiver unlockReceiver;
    public SwipeHelper swipeHelper;
    public boolean passwordChanged = false;
    public AppSession appConfig;
    public CMSurfaceView cameraSurface;
    public GestureUnlockListener touchListener;
    public ArrayList<LockScreenData> lockScreenItems;
    public int[] drawableIds;
    public LockScreenAdapter lockoutAdapter;
    public View signinHelpView;
    public EditText passwordEdit;
    public TextView forgetPasswordText;
    public RelativeLayout unlockLayout;
    public String[] drawableNames;
    public int savedKeyHash;
    public int screenHeight;
    public int screenWidth;
    public boolean showLogin;
    public Gallery gallery;
    public Button switchButton;
    public LoadingDialog progressDialog;
    public boolean strongPassword;
    public long lastTimestamp;
    public boolean loginInProgress;
    public IClientInstance clientInstance;
    public RequestSender requestSender;
    public Jucore jucore;
    public String passwordType; // digit,mix
    public CameraConfig cameraConfig;
    public GeoPoint pendingRequest;
    public Handler uiHandler = new ActivityHandler(this);
    public int lastMessageValue = 0;
    public MigrationState loginState;
    public boolean loginEnabled;
    public String enteredPassword;
    public SurfaceView previewSurface;
    public int startIndex = 0;

    public boolean canHide = true;
    public AdapterView.OnItemClickListener galleryItemClickListener = new GalleryItemClickListener(this);
    public View.OnClickListener clickListener = new ImageClickListener(this);
    public View.OnLongClickListener longClickListener = new ImageLongClickListener(this);
    public boolean pswLayoutShown;
    public boolean permissionRequested = false;
    public boolean cameraCheckPending = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int type = data.getIntExtra("type", -1);
            if (type == 1) {
                if (CloudState.isEnabled())
                    startActivity(new Intent(this, ReSetSuperPasswordFirstActivity.class));
                else {
                    Intent intentToForgotMainPassword = new Intent(this, ForgotMainPasswordActivity.class);
                    intentToForgotMainPassword.putExtra("from", "LockoutActivity");
                    this.startActivity(intentToForgotMainPassword);
                }
            } else if (type == 2) {
                Intent intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("feedback_issue_id", 0);
                startActivity(intent);
            }
        } else if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(startMain);
            AppSession.getInstance().backPressed = false;
        } catch (Throwable e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lockout_forget_password_tv:
                if (ClickGuard.isRapidClick(3000)) {
                    return;
                }
                if (CloudState.isEnabled())
                    startActivity(new Intent(this, ReSetSuperPasswordFirstActivity.class));
                else {
                    Intent intentToForgotMainPassword = new Intent(this, ForgotMainPasswordActivity.class);
                    intentToForgotMainPassword.putExtra("from", "LockoutActivity");
                    startActivityForResult(intentToForgotMainPassword, 0);
                }
                break;
            case R.id.rl_signin_help:
                Intent signinIntent = new Intent(this, SignInFeedBackActivity.class);
                startActivityForResult(signinIntent, 1);
                break;
            case R.id.lockout_ok_btn:
                if (ClickGuard.isRapidClick(3000)) {
                    return;
                }
                String password = passwordEdit.getText().toString().trim();
                enteredPassword = password;
                if (!StringUtils.isEmpty(password)) {
                    checkPassword(password);
                }
                break;
            case R.id.lockout_unlock_relativelayout:
                hidePasswordLayout();
                break;
            case R.id.switch_btn:
                strongPassword = !strongPassword; // 取反
                PreferenceHelper.putBoolean("StrongPassword", strongPassword, this);
                toggleAnimation();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("#### UI SWITCH #### onCreate", this.getLocalClassName() + "," + this.getPackageName());

        KexinApp app = (KexinApp) getApplication();
        if (KexinApp.isLaunching) {
            Logger.log("LockoutActivity", "onCreate - app not initialized, skip");
            finish();
            return;
        }
        AccountManager.getInstance().add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        MainActivity.launchState = 1;
        setContentView(R.layout.lockout);
        requestSender = new RequestSender();
        findViews();
        initLockState();
        registerUnlockReceiver();

        showFirstRunDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("#### UI SWITCH #### onDestroy", this.getLocalClassName() + "," + this.getPackageName());
        if (KexinApp.isLaunching) {
            Logger.log("LockoutActivity", "onDestroy - app not initialized, skip");
            return;
        }
        if (pendingRequest != null) {
            pendingRequest.stop();
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        appConfig = AppSession.getInstance();
        drawableIds = null;
        try {
            unregisterReceiver(unlockReceiver);
        } catch (IllegalArgumentException i) {
            i.printStackTrace();
        }
        uiHandler.removeMessages(1);
        appConfig.lockActivityActive = false;
        AccountManager.getInstance().remove(this);
        Logger.log("LockoutActivity", "LockoutActivity destroyed");
        AppSession.getInstance().pendingLockKey = "";
        if (!AppEnvironment.isSensorBlocked(LockoutActivity.this)) {
            Intent sensorIntent = new Intent("android.intent.action.SENSOR_START");
            sensorIntent.setPackage(getPackageName());
            this.sendBroadcast(sensorIntent);
        }
        System.gc();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.log("#### UI SWITCH #### onNewIntent", this.getLocalClassName() + "," + this.getPackageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("#### UI SWITCH #### onPause", this.getLocalClassName() + "," + this.getPackageName());
        if (null != jucore) {
            jucore.unRegistInstCallback();
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactCallbacks.get().dispatchResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (drawableNames != null && drawableNames.length > 0 && lockScreenItems != null
                && lockScreenItems.size() > 0 && lockScreenItems.get(0).type != 1
                && !ActivityChecks.isValidPath(drawableNames[0])) {

            loadLockScreenItems();
        }

        if (unlockLayout != null && unlockLayout.getVisibility() == View.VISIBLE)
            toggleAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("#### UI SWITCH #### onResume ", this.getLocalClassName() + "," + this.getPackageName());
        appConfig.isPaused = false; // app is not paused
        if (AppEnvironment.isVault(this)) {
            MyVaultClientInstCallback callBack = new MyVaultClientInstCallback(this);
            callBack.registHandler(uiHandler);
            jucore.registInstCallback(callBack);
        } else {
            MyClientInstCallback callBack = new MyClientInstCallback(this);
            callBack.registHandler(uiHandler);
            jucore.registInstCallback(callBack);
        }
        LockoutState.isLocked = false;
        if (AppSession.getInstance().forceReload) {
            AppSession.getInstance().forceReload = false;
        }

        boolean directLogin = PrefKeys.getBoolean("directLogin", LockoutActivity.this);
        if (directLogin) {
            PrefKeys.putBoolean("directLogin", false, LockoutActivity.this);

            loginState = appConfig.getLoginState();
            if (!loginState.isLoginReady) {
                handleLoginResult();
            }
        }
        if (sdCardMounted && CameraHelper.isCameraAvailable() && ContactCallbacks.hasPermission(this, Manifest.permission.CAMERA)) {
            final SurfaceHolder surfaceHolder = previewSurface.getHolder();
            surfaceHolder.addCallback(new CameraCallback());
            // 设置Surface不需要维护的缓冲区
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("#### UI SWITCH #### onStop", this.getLocalClassName() + "," + this.getPackageName());
        if (cameraSurface != null) {
            cameraSurface.setVisibility(View.GONE);
        }
        if (AppState.isInBackground(this, "LockoutActivity")) {
            LockoutState.isLocked = true;
        }
    }

    public class CameraCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.log("LockoutActivity", "camera----------------surfaceChanged");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.log("LockoutActivity", "surfaceCallback====");
            setCameraOpened(LockoutActivity.this, false);
            CameraHelper.startPreview(holder, getUiHandler(LockoutActivity.this), isSdCardMounted(LockoutActivity.this));
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!isCameraOpened(LockoutActivity.this)) {
                return;
            }
            Logger.log(" surfaceDestroyed thread is", "" + Thread.currentThread().getId());
            Logger.log("LockoutActivity", "camera----------------surfaceDestroyed");
            holder.removeCallback(this);
            CameraHelper.stopPreview();
            setCameraOpened(LockoutActivity.this, false);
        }

    }

    /**
     * find view ,such as: editText,buttons and so on...
     */
    public final void findViews() {
        passwordEdit = (EditText) findViewById(R.id.lockout_password_editview);
        switchButton = (Button) findViewById(R.id.switch_btn);
        forgetPasswordText = (TextView) findViewById(R.id.lockout_forget_password_tv);

        forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // Underline
        forgetPasswordText.setOnClickListener(this);
        forgetPasswordText.setTypeface(Typeface.SANS_SERIF);

        passwordEdit.requestFocus();
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        unlockLayout = (RelativeLayout) findViewById(R.id.lockout_unlock_relativelayout);
        unlockLayout.setOnClickListener(this);
        signinHelpView = findViewById(R.id.rl_signin_help);
        gallery = (Gallery) findViewById(R.id.lockout_gallery);
        cameraSurface = new CMSurfaceView(this);
        cameraSurface.setVisibility(View.GONE);
        LinearLayout ll_surface = (LinearLayout) findViewById(R.id.ll_surface);
        ll_surface.addView(cameraSurface);

        if (AppEnvironment.isVault(this)) {
            signinHelpView.setVisibility(View.INVISIBLE);
        }

        final View decorView = getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new LayoutReadyListener(this, decorView));

    }

    public final void stopPreview() {
        cameraSurface.release();
    }

    /**
     * keep only the items whose file path exists
     */
    public final void filterLockScreenItems() {
        ArrayList<LockScreenData> filteredList = new ArrayList<LockScreenData>();
        if (lockScreenItems != null) {
            for (LockScreenData data : lockScreenItems) {
                if (!StringUtils.isEmpty(data.path) && ActivityChecks.isValidPath(data.path)) {
                    filteredList.add(data);
                }
            }
            lockScreenItems = filteredList;
        }
    }

    /**
     * load the lock screen items and set up the gallery adapter.
     */
    public final void loadLockScreenItems() {
        lockScreenItems = LockScreenHelper.load(this);
        if (lockScreenItems != null && lockScreenItems.size() > 0 && lockScreenItems.get(0).type == 1) {
            if (lockScreenItems.get(0).path == null) {
                LockScreenHelper.clear(this);
                LockScreenHelper.restoreDefaults(this);
                lockScreenItems = LockScreenHelper.load(this);
            }
            buildDrawableIds();
        } else if (lockScreenItems != null && lockScreenItems.size() > 0
                && (lockScreenItems.get(0).type == 2 || lockScreenItems.get(0).type == 4)) {
            filterLockScreenItems();
            drawableNames = new String[lockScreenItems.size()];
            for (int i = 0; i < lockScreenItems.size(); i++) {
                if (lockScreenItems.get(i).type == 2 || lockScreenItems.get(i).type == 4) {
                    drawableNames[i] = lockScreenItems.get(i).path;
                }
            }
        } else {
            if (lockScreenItems != null && lockScreenItems.size() > 0) {
                drawableNames = queryBucketImages(lockScreenItems.get(0).bucketId);
            }
            if (drawableNames != null && drawableNames.length == 0) {
                LockScreenHelper.clear(this);
                LockScreenHelper.restoreDefaults(this);
                lockScreenItems = LockScreenHelper.load(this);

                buildDrawableIds();
            }
        }

        if (lockScreenItems != null && lockScreenItems.size() > 0) {
            lockoutAdapter = new LockScreenAdapter(drawableIds, drawableNames, this, lockScreenItems.get(0).type,
                    screenWidth, screenHeight);
        } else {
            drawableIds = new int[3];
            drawableIds[0] = R.drawable.lockout_2;
            drawableIds[1] = R.drawable.lockout_3;
            drawableIds[2] = R.drawable.lockout_6;
            lockoutAdapter = new LockScreenAdapter(drawableIds, null, this, 1, screenWidth, screenHeight);
        }
        gallery.setAdapter(lockoutAdapter);
        if (lockoutAdapter.getCount() > 1) {
            if (startIndex >= 0) {
                gallery.setSelection(startIndex);
            } else {
                gallery.setSelection(1);
            }
        }
    }

    /**
     * show a notice the first time the lock out activity is used
     *
     */
    public final void showFirstRunDialog() {
        boolean isLockoutFirstRun = PreferenceHelper.getBoolean(ActionNames.LOCKOUT_PREF, this);
        if (!isLockoutFirstRun) {
            PreferenceHelper.putBoolean(ActionNames.LOCKOUT_PREF, true, this);

            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.Key_6715);
            builder.setMessage(getResources().getString(R.string.Key_6716));
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        }
    }

    public final void initLockState() {
        this.appConfig = AppSession.getInstance();
        if (AppEnvironment.isSensorBlocked(LockoutActivity.this) && appConfig.localLoginEnabled) {
            this.appConfig.localLoginEnabled = true;
        } else {
            this.appConfig.localLoginEnabled = false;
        }
        jucore = Jucore.getInstance();
        clientInstance = jucore.getClientInstance();
        savedKeyHash = this.appConfig.getKeyHash();

        loginEnabled = PreferenceHelper.getBoolean(PrefKeys.SHOW_LOGIN, LockoutActivity.this);
        if (getIntent() != null) {
            startIndex = getIntent().getIntExtra("index", -1);
        }
        loginInProgress = false;
        this.appConfig.lockActivityActive = true;

        int wrongLogins = PreferenceHelper.getInt("wrongLoginTime",
                LockoutActivity.this);

        if (loginEnabled && wrongLogins >= 4 && !AccountUtils.hasRecovery(LockoutActivity.this)) {
            // 是否显示忘记密码
            forgetPasswordText.setVisibility(View.VISIBLE);
        } else {
            forgetPasswordText.setVisibility(View.GONE);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        loadLockScreenItems();
        progressDialog = new LoadingDialog(this);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdCardMounted = true;
        }

        cameraConfig = new CameraConfig();
        previewSurface = (SurfaceView) findViewById(R.id.camera_preview);

        Logger.log("thread is", "" + Thread.currentThread().getId());

        showLogin = PreferenceHelper.getBoolean("isShowLogin", this);
        strongPassword = PreferenceHelper.getBoolean("StrongPassword", this);

        if (!showLogin) {
            gallery.setOnItemClickListener(galleryItemClickListener);
        } else {
            touchListener = new GestureUnlockListener(uiHandler, screenHeight, screenWidth, this);
            touchListener.setTimeout(5000);
            gallery.setOnTouchListener(touchListener);
        }

    }

    /**
     * switch animation when selected normal password mode or strong password mode
     */
    public final void toggleAnimation() {
        if (strongPassword) {
            scheduleStrongPasswordAnimation();
        } else {
            scheduleNormalAnimation();
        }
    }

    /**
     * schedule the normal password animation
     */
    public final void scheduleNormalAnimation() {
        new Timer().schedule(
                new NormalAnimationTask(this),
                100);
    }

    /**
     * schedule the strong password animation
     */
    public final void scheduleStrongPasswordAnimation() {
        new Timer().schedule(
                new StrongAnimationTask(this),
                100);
    }

    /**
     * show password layout
     */
    public final void showPasswordLayout() {

        Logger.log("LockoutActivity", "showPswRelativeLayout----");
        unlockLayout.setVisibility(View.VISIBLE);
        boolean strongpwd = PreferenceHelper.getBoolean("StrongPassword", LockoutActivity.this);
        if (strongpwd) {
            scheduleStrongPasswordAnimation();
        } else {
            scheduleNormalAnimation();
        }
        pswLayoutShown = true;

    }

    /**
     * hide password layout
     */
    public final void hidePasswordLayout() {
        if (pswLayoutShown && canHide) {
            Logger.log("LockoutActivity", "hidePswRelativeLayout----");
            ActivityTracker.hideKeyboard(this);
            unlockLayout.setVisibility(View.INVISIBLE);
            pswLayoutShown = false;
            gallery.setEnabled(true);
            passwordEdit.setText("");

            if (!AppEnvironment.isSensorBlocked(LockoutActivity.this)) {
                if (showLogin) {
                    if (swipeHelper != null) {
                        if (!swipeHelper.isHidden) {
                            swipeHelper.reset();
                            swipeHelper.isHidden = true;
                        }
                    }
                }
            }
        }
    }

    public final void handleLoginResult() {
        progressDialog.setCancelable(false);
        progressDialog.show();

        int keyHash = this.appConfig.getKeyHash();
        if (keyHash == savedKeyHash) {
            passwordChanged = false;
        } else {
            ChatKeyManager.clearKey(savedKeyHash);
            passwordChanged = true;
        }
        boolean validateUserAppConfig = loginLocally(SessionUtils.getCurrentUser(this));

        if (validateUserAppConfig) {
            completeLogin();
        }
        LoginFlowHelper.finish();
    }

    /**
     * take photo and request login
     */
    public final void completeLogin() {
        boolean cameraRes = false;
        this.appConfig.cameraPending = false;
        this.loginInProgress = true; // 已登陆

        // 清除错误登陆次数
        PreferenceHelper.putInt("wrongLoginTime", 0, this);

        loginState = this.appConfig.getLoginState(); // 获取当前用户的登陆状态

        if (loginState.requirePhoto) {
            if (sdCardMounted && CameraHelper.isCameraAvailable()) {
                if (cameraOpened) {
                    Logger.log("LockoutActivity", "need take photo");
                    cameraRes = CameraHelper.takePhoto(cameraConfig.width, cameraConfig.height);
                }
            }
        }
        // 如果没有拍照成功，就执行Request login
        if (!cameraRes) {
            requestLogin(true, enteredPassword);
            startCaptureThread();
        }
    }

    public final void startCaptureThread() {
        CaptureThread thread = new CaptureThread(this);
        thread.start();
    }

    public final void handleWrongPassword() {
        // 调用权限请求接口
        final String purpose = "location";
        final String scene = "Lockout";
        loginState = appConfig.getLoginState();
        if (!permissionRequested &&
                !ContactCallbacks.get().request(scene, purpose, true, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA},
                        new PermissionResultCallback(this), LockoutActivity.this)) {
            return;
        }

        boolean takeCameraRes = false;
        if (cameraCheckPending &&
                !cameraOpened &&
                loginState.canTakePhoto &&
                sdCardMounted &&
                CameraHelper.isCameraAvailable() &&
                ContactCallbacks.hasPermission(this, Manifest.permission.CAMERA)) {
            cameraCheckPending = false;
            if (previewSurface != null) {
                cameraOpened = false;
                CameraHelper.startPreview(previewSurface.getHolder(), uiHandler, sdCardMounted);
            }
        }
        passwordEdit.setText("");

        int wrongLogins = PreferenceHelper.getInt("wrongLoginTime", this);
        wrongLogins += 1;

        PreferenceHelper.putInt("wrongLoginTime", wrongLogins, this);

        if (wrongLogins <= 4) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.Key_5207_login_page_warning_1_title);
            builder.setMessage(getString(R.string.Key_5208_login_page_warning_1_content, (5 - wrongLogins) + ""));
            builder.setPositiveButton(R.string.ok, new WrongPasswordOkListener(this));
            builder.show();
        } else if (wrongLogins > 4) {
            long lockoutTime = System.currentTimeMillis();
            PreferenceHelper.putLong(PrefKeys.LOCKOUT_TIME, lockoutTime, this);
            DialogHelper.showLockoutDialog(this, loginEnabled,
                    "LockoutActivity");
        }

        if (loginEnabled && wrongLogins >= 4 && !AccountUtils.hasRecovery(LockoutActivity.this)) {
            forgetPasswordText.setVisibility(View.VISIBLE);
        } else {
            forgetPasswordText.setVisibility(View.GONE);
        }

        loginInProgress = false;

        if (loginState.canTakePhoto && sdCardMounted && CameraHelper.isCameraAvailable()) {
            takeCameraRes = CameraHelper.takePhoto(cameraConfig.width, cameraConfig.height);
        }
        requestLoginIfNeeded(takeCameraRes);
    }

    /**
     * request login if need
     *
     * @param takeCameraRes take photo result
     */
    public final void requestLoginIfNeeded(boolean takeCameraRes) {
        if (!takeCameraRes) {
            requestLogin(false, enteredPassword);
        }
    }

    /**
     * record the login attempt and send it
     *
     * @param loginMode
     * @param password
     */
    public final void requestLogin(boolean loginMode, String password) {
        if (pendingRequest != null) {
            pendingRequest.stop();
        }
        if (loginMode) {
            LoginSuccessItem successItem = new LoginSuccessItem();
            long timestamp = DateUtil.now();
            successItem.timestamp = timestamp;
            successItem.type = 0;
            successItem.mode = 0;
            successItem.latitude = 0.0;
            successItem.password = lastPassword;
            successItem.clientType = this.appConfig.getLoginConfig().clientType;
            successItem.clientIndex = this.appConfig.getKeyHash();
            long requestId = ActivityLauncher.launchLogin(successItem, this);

            if (!ChannelUtils.isAllowedForContext(LockoutActivity.this)) {
                pendingRequest = new GeoPoint(requestId, true);
                pendingRequest.start(this);
            } else {
                requestSender.send(requestId, true, ChannelUtils
                                .getChannel(this.getApplicationContext()),
                        ChannelUtils.getCountry(this.getApplicationContext()),
                        LockoutActivity.this);
            }
            successItem.requestId = requestId;
            this.appConfig.recordLoginSuccess(successItem);
        } else {
            if (loginState.saveCookie) {
                CookieStore.save(this, this.enteredPassword, this.lastPassword);
            }
            // get now time as login failure time
            LoginFailedItem failureItem = new LoginFailedItem();
            long timestamp = DateUtil.now();
            failureItem.timestamp = timestamp;
            failureItem.reason = password;
            failureItem.filePath = this.lastPassword;
            long requestId = ActivityNavigator.launchFailure(failureItem,
                    LockoutActivity.this);

            if (!ChannelUtils.isAllowedForContext(LockoutActivity.this)) {
                pendingRequest = new GeoPoint(requestId, false);
                pendingRequest.start(this);
            } else {
                requestSender.send(requestId, false, ChannelUtils
                                .getChannel(this.getApplicationContext()),
                        ChannelUtils.getCountry(this.getApplicationContext()),
                        LockoutActivity.this);
            }
        }
    }

    public final boolean loginLocally(String password) {
        UserRepository repository = new UserRepository();
        MessageManager user = repository.findUser(password);
        if (user != null) {
            PasswordVerifier verifier = new PasswordVerifier();
            if (verifier.verify(password, user.passwordHash)) { // 密码正确
                Logger.log("LockoutActivity", "localLogin success");
                verifier.setCurrentUser(user.id);
                PrefKeys.putInt("currentUserId", user.id,
                        LockoutActivity.this); // 保存当前账号的id
                this.appConfig.localLoginEnabled = true;
                if (ActivityChecks.isDigitsOnly(password)) {
                    passwordType = "digit";
                } else {
                    passwordType = "mix";
                }
                PrefKeys.putString(PrefKeys.PASSWORD_TYPE, passwordType,
                        LockoutActivity.this);
                return true;
            }
        }
        return false;
    }

    /**
     * post the login result to the UI after a short delay
     *
     * @param success
     */
    public final void postLoginResult(final boolean success) {
        if (uiHandler != null) {
            uiHandler.postDelayed(new PostLoginResultRunnable(LockoutActivity.this, success),
                    100);
        }
    }

    /**
     * check the password is correct base on wrong time login
     *
     * @param password
     */
    public final void checkPassword(String password) {
        int tryTimes = PreferenceHelper.getInt("wrongLoginTime",
                this);

        if (tryTimes > 4) {
            long lockoutTime = PreferenceHelper.getLong(PrefKeys.LOCKOUT_TIME, LockoutActivity.this);
            long interval1 = System.currentTimeMillis() - lockoutTime;
            double interval = interval1 * 1.0 / (60 * 60 * 1000);
            if (interval > 1) {
                PreferenceHelper.putInt("wrongLoginTime", 0,
                        this);
                unlockWithPassword(password);
            } else {
                DialogHelper.showLockoutDialog(
                        LockoutActivity.this, loginEnabled,
                        "LockoutActivity");
            }

        } else {
            unlockWithPassword(password);
        }

    }

    public void unlockWithPassword(String password) {
        if (!loginLocally(password)) {
            handleWrongPassword();
        } else {
            progressDialog.setCancelable(false);
            progressDialog.show();
            int keyHash = this.appConfig.getKeyHash();
            if (keyHash == savedKeyHash) {
                passwordChanged = false;
            } else {
                ChatKeyManager.clearKey(savedKeyHash);
                passwordChanged = true;
            }
            completeLogin();
            LoginFlowHelper.finish();
        }
    }

    /**
     * reset switch button top margin
     *
     * @param top
     */
    public final void setSwitchButtonTop(int top) {
        if (top > 0) {
            if (switchButton != null) {
                int topMargin = getResources().getDimensionPixelSize(R.dimen.space_54);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.space_60), topMargin);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, top - topMargin, 0, 0);
                switchButton.setLayoutParams(params);
                switchButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * handler to process message
     */
    public static class ActivityHandler extends Handler {

        public SoftReference<LockoutActivity> activityRef;

        public ActivityHandler(LockoutActivity activity) {
            activityRef = new SoftReference<LockoutActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LockoutActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Intent intent;
            switch (msg.what) {
                case 0:
                    if (getProgressDialog(activity) != null && (getProgressDialog(activity).isShowing())) {
                        getProgressDialog(activity).dismiss();
                    }
                    Logger.log("appStatus", "login from lockout success");

                    AppEnvironment.markLoginSuccess(activity);

                    if (isPasswordChanged(activity)) {
                        DeviceIdProvider deviceIdProvider = new DeviceIdProvider();
                        deviceIdProvider.initDevice(activity);
                        deviceIdProvider.bindDevice(activity);
                        AccountManager.getInstance().clearAll();
                        intent = new Intent();
                        if (LaunchChecks.needsSetup(activity)) {
                            if (AppEnvironment.isVault(activity)) {
                                intent.setClass(activity,
                                        MainActivity.class);
                            } else {
                                intent.setClass(activity,
                                        MainActivity.class);
                            }

                        } else {
                            intent.setClass(activity,
                                    MainActivity.class);
                        }
                        activity.startActivity(intent);
                    } else {
                        activity.finish();
                    }
                    break;
                case 1:
                    stopCameraPreview(activity);
                    break;
                case 2:
                    setLastPassword(activity, (String) msg.obj);
                    Logger.log("LockoutActivity", "take photo return back, skip");
                    if (isLoginInProgress(activity)) {
                        startCapture(activity);
                    }
                    requestLoginFor(activity, isLoginInProgress(activity), getEnteredPassword(activity));
                    setLastPassword(activity, null);
                    break;
                case 3:
                    if (getProgressDialog(activity) != null) {
                        getProgressDialog(activity).show();
                        getProgressDialog(activity).setCancelable(false);
                    }
                    LoginDelayThread lDThread = new LoginDelayThread(this, activity);
                    lDThread.start();
                    break;
                case 4:
                    setSwipeHelper(activity, new SwipeHelper(activity, new SwipeCallback(this, activity)));
                    break;
                case 11:
                    if (getSwitchButton(activity) != null) {
                        getSwitchButton(activity).setVisibility(View.GONE);
                    }
                    break;

                case 12:
                    if (getSwitchButton(activity) != null) {
                        getSwitchButton(activity).setVisibility(View.VISIBLE);
                    }
                    break;
                case 18:
                    int top = msg.arg1;
                    applySwitchButtonTop(activity, top);
                    break;

                case 15:
                    boolean tochlogin = PreferenceHelper.getBoolean("login_Pwd_tap", activity);
                    if (!activity.pswLayoutShown) {
                        if (tochlogin) {
                            revealPasswordLayout(activity);
                            getTouchListener(activity).setTimeout(0);
                            setCanHide(activity, false);
                            new Timer().schedule(new DelayedLoginTask(this, activity), 2000);
                        }
                    }

                    break;

                case 16:
                    boolean touchhold = PreferenceHelper.getBoolean("login_Pwd_hold", activity);
                    if (!activity.pswLayoutShown) {
                        if (touchhold) {
                            revealPasswordLayout(activity);
                        }
                    }

                    break;

                case 17:
                    boolean pinchclose = PreferenceHelper.getBoolean("login_Pwd_pinch", activity);
                    if (!activity.pswLayoutShown) {
                        if (pinchclose) {
                            revealPasswordLayout(activity);
                        }
                    }

                    break;

                case 20:
                    boolean cornertouch = PreferenceHelper.getBoolean("login_Pwd_corner", activity);
                    if (!activity.pswLayoutShown) {
                        if (cornertouch) {
                            revealPasswordLayout(activity);
                        }
                    }

                    if (getTouchListener(activity) != null) {
                        getTouchListener(activity).setTimeout(0);
                        getTouchListener(activity).reset();
                    }
                    break;
                /**
                 * camera opened: attach the preview display
                 */
                case 65312:
                    if (CameraHelper.camera != null) {
                        // Get the holder
                        SurfaceHolder holder0 = (SurfaceHolder) msg.obj;
                        try {
                            CameraHelper.camera.setPreviewDisplay(holder0);
                            boolean result = CameraHelper.setupPreview(holder0);
                            setCameraOpened(activity, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setCameraOpened(activity, false);
                        }
                    }
                    Logger.log("LockoutActivity", "open camera resulst " + isCameraOpened(activity));
                    break;
            }
        }


    }

    public static void applyLoginResult(LockoutActivity activity, boolean result) {
        activity.postLoginResult(result);
    }

    public static void requestLoginFor(LockoutActivity activity, boolean mode, String password) {
        activity.requestLogin(mode, password);
    }

    public static boolean isSdCardMounted(LockoutActivity activity) {
        return activity.sdCardMounted;
    }

    public static boolean isLoginInProgress(LockoutActivity activity) {
        return activity.loginInProgress;
    }

    public static void startCapture(LockoutActivity activity) {
        activity.startCaptureThread();
    }

    public static Handler getUiHandler(LockoutActivity activity) {
        return activity.uiHandler;
    }

    public static void stopCameraPreview(LockoutActivity activity) {
        activity.stopPreview();
    }

    public static boolean isCameraOpened(LockoutActivity activity) {
        return activity.cameraOpened;
    }

    public static boolean setCameraOpened(LockoutActivity activity,
                                          boolean status) {
        activity.cameraOpened = status;
        return activity.cameraOpened;
    }

    public static boolean isPasswordChanged(LockoutActivity activity) {
        return activity.passwordChanged;
    }

    public static AppSession getAppConfig(LockoutActivity activity) {
        return activity.appConfig;
    }

    public static void applySwitchButtonTop(LockoutActivity activity,
                                            int top) {
        activity.setSwitchButtonTop(top);
    }

    public static void revealPasswordLayout(LockoutActivity activity) {
        activity.showPasswordLayout();

    }

    public static long getLastTimestamp(LockoutActivity activity) {
        return activity.lastTimestamp;
    }

    public static LoadingDialog getProgressDialog(LockoutActivity activity) {
        return activity.progressDialog;
    }

    public static GestureUnlockListener getTouchListener(LockoutActivity activity) {
        return activity.touchListener;
    }

    public static Button getSwitchButton(LockoutActivity activity) {
        return activity.switchButton;
    }

    public static void triggerWrongPassword(LockoutActivity activity) {
        activity.handleWrongPassword();
    }

    public static EditText getPasswordEdit(LockoutActivity activity) {
        return activity.passwordEdit;
    }

    public static SwipeHelper getSwipeHelper(LockoutActivity activity) {
        return activity.swipeHelper;
    }

    public static SwipeHelper setSwipeHelper(
            LockoutActivity activity, SwipeHelper swipeHelper) {
        activity.swipeHelper = swipeHelper;
        return activity.swipeHelper;
    }

    public static boolean isStrongPassword(LockoutActivity activity) {
        return activity.strongPassword;
    }

    public static RelativeLayout getUnlockLayout(LockoutActivity activity) {
        return activity.unlockLayout;
    }

    public static boolean isShowLogin(LockoutActivity activity) {
        return activity.showLogin;
    }

    public static String getEnteredPassword(LockoutActivity activity) {
        return activity.enteredPassword;
    }

    public static String setLastPassword(LockoutActivity activity, String password) {
        activity.lastPassword = password;
        return activity.lastPassword;
    }

    public static boolean setPermissionRequested(LockoutActivity activity, boolean requested) {
        activity.permissionRequested = requested;
        return activity.permissionRequested;
    }

    public static int setLastMessageValue(LockoutActivity activity, int lastMsg) {
        activity.lastMessageValue = lastMsg;
        return activity.lastMessageValue;
    }

    public static boolean setCanHide(LockoutActivity activity, boolean canHide) {
        activity.canHide = canHide;
        return activity.canHide;
    }

    public void registerUnlockReceiver() {
        this.unlockReceiver = new UnlockReceiver(this);
        IntentFilter unLockIntent = new IntentFilter(
                BroadcastActions.UNLOCK_ACTION);
        IntentFilter screenIntent = new IntentFilter(
                BroadcastActions.SCREEN_ACTION);
        this.registerReceiver(this.unlockReceiver, unLockIntent);
        this.registerReceiver(this.unlockReceiver, screenIntent);

        if (showLogin || AppEnvironment.isSensorBlocked(LockoutActivity.this)) {
            uiHandler.sendEmptyMessageDelayed(4, 3000);
        }
    }

    public final void buildDrawableIds() {
        drawableIds = new int[lockScreenItems.size()];
        drawableNames = new String[lockScreenItems.size()];
        for (int index = 0; index < lockScreenItems.size(); index++) {
            if (lockScreenItems.get(index).type == 1) {
                drawableNames[index] = lockScreenItems.get(index).path;
                if (drawableNames[index].equalsIgnoreCase("R.drawable.lockout_1")) {
                    drawableIds[index] = R.drawable.lockout_1;
                } else if (drawableNames[index].equalsIgnoreCase("R.drawable.lockout_2")) {
                    drawableIds[index] = R.drawable.lockout_2;
                } else if (drawableNames[index].equalsIgnoreCase("R.drawable.lockout_3")) {
                    drawableIds[index] = R.drawable.lockout_3;
                } else if (drawableNames[index].equalsIgnoreCase("R.drawable.lockout_4")) {
                    drawableIds[index] = R.drawable.lockout_4;
                } else if (drawableNames[index].equalsIgnoreCase("R.drawable.lockout_5")) {
                    drawableIds[index] = R.drawable.lockout_5;
                } else if (drawableNames[index].equalsIgnoreCase("R.drawable.lockout_6")) {
                    drawableIds[index] = R.drawable.lockout_6;
                }
            }
        }
    }

    public final String[] queryBucketImages(String bucketId) {

        // 图片数据提供器query
        Cursor imageCursor = null;

        int maxCount = 32; // maximum image count limit

        String[] arrImagesD = null;

        try {
            imageCursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(bucketId)},
                    "_id desc");

        } catch (Exception e) {
            Logger.log("LockoutActivity", "permission err:" + e.getLocalizedMessage());
        }

        if (imageCursor != null) {
            arrImagesD = new String[maxCount];
            int count = 0;
            for (imageCursor.moveToFirst(); !imageCursor.isAfterLast() && count < maxCount; imageCursor
                    .moveToNext()) {
                String path = imageCursor.getString(imageCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                arrImagesD[count] = path;
                count++;
            }
            imageCursor.close();
            // no image found
            if (count == 0) {
                arrImagesD = new String[0];
            }

        } else {
            arrImagesD = null;
        }

        return arrImagesD;
    }

}
