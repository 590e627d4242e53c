package ws.cysano.im.ui.applockmanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;

import app.im.core.util.LoadingDialog;
import app.model.AppSession;
import app.telvivex.db.AccountInfoHelper;
import app.telvivex.db.PreferenceHelper;
import app.util.ActivityTracker;
import applock.pwd.AppLockDoubleTapListener;
import applock.pwd.AppLockGestureListener;
import applock.pwd.AppLockHideKeyboardListener;
import applock.pwd.AppLockPwdHandler;
import applock.pwd.AppLockRefreshTask;
import applock.pwd.AppLockServiceStarter;
import applock.pwd.AppLockUnlockListener;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;

/**
 * The app lock's screen over a locked app (extra "packageName"): the vault's lock password
 * unlocks it. When it closes, the core service checks the app again.
 */
public class AppLockPwdActivity extends Activity {
    /** The locked app shown. */
    public static String packageName;
    public int screenWidth;
    public int screenHeight;
    public int lockType;
    public View passwordLayout;
    public EditText passwordEdit;
    public View unlockView;
    public TextView unlockHintView;
    public View coverView;
    public View talkTriggerView;
    public EditText talkPasswordView;
    public TextView appNameView;
    private final Handler handler = new AppLockPwdHandler(this);
    private LoadingDialog progressDialog;
    private boolean talkEnabled;
    private GestureDetector gestureDetector;
    private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_pwd);
        packageName = getIntent().getStringExtra("packageName");
        lockType = PreferenceHelper.getInt(AppLockScreenActivity.TYPE_KEY, this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        passwordLayout = findViewById(R.id.applock_password_layout);
        passwordEdit = findViewById(R.id.applock_password);
        unlockView = findViewById(R.id.applock_unlock);
        unlockHintView = findViewById(R.id.applock_unlock_hint);
        coverView = findViewById(R.id.applock_cover);
        talkTriggerView = findViewById(R.id.applock_talk_trigger);
        talkPasswordView = findViewById(R.id.applock_talk_password);
        appNameView = findViewById(R.id.applock_app_name);
        boolean cover = lockType == AppLockScreenActivity.LOCK_TYPE_COVER || lockType == AppLockScreenActivity.LOCK_TYPE_COVER_ALT;
        boolean talk = lockType == AppLockScreenActivity.LOCK_TYPE_TALK || lockType == AppLockScreenActivity.LOCK_TYPE_TALK_ALT;
        coverView.setVisibility(cover ? View.VISIBLE : View.GONE);
        unlockView.setVisibility(cover ? View.GONE : View.VISIBLE);
        talkTriggerView.setVisibility(talk ? View.VISIBLE : View.GONE);
        findViewById(R.id.applock_unlock_btn).setOnClickListener(new AppLockUnlockListener(this));
        findViewById(R.id.applock_root).setOnClickListener(new AppLockHideKeyboardListener(this));
        gestureDetector = new GestureDetector(this, new AppLockGestureListener(this));
        gestureDetector.setOnDoubleTapListener(new AppLockDoubleTapListener(this));
        progressDialog = new LoadingDialog(this);
        handler.sendEmptyMessage(1);
        if (talk) {
            timer.schedule(new AppLockRefreshTask(this), 3000L, 3000L);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        progressDialog.dismiss();
        new AppLockServiceStarter(this).run();
    }

    public static Handler getHandler(AppLockPwdActivity activity) {
        return activity.handler;
    }

    public static LoadingDialog getProgressDialog(AppLockPwdActivity activity) {
        return activity.progressDialog;
    }

    public static boolean isTalkEnabled(AppLockPwdActivity activity) {
        return activity.talkEnabled;
    }

    public static void setTalkEnabled(AppLockPwdActivity activity, boolean enabled) {
        activity.talkEnabled = enabled;
    }

    /** A long press on the cover reveals the unlock input, as the double tap does. */
    public static void handleLongPress(AppLockPwdActivity activity) {
        if (activity.coverView.getVisibility() == View.VISIBLE) {
            activity.handler.sendEmptyMessage(2);
        }
    }

    public static void focusTalkPassword(AppLockPwdActivity activity) {
        ActivityTracker.showKeyboard(activity.talkPasswordView, activity);
    }

    /** The talk field takes the password: it empties and opens with the keyboard. */
    public void startTalkPassword() {
        setTalkEnabled(this, true);
        talkPasswordView.setEnabled(true);
        talkPasswordView.setText("");
        focusTalkPassword(this);
    }

    /** Whether the input is the vault's lock password. */
    public static boolean checkPassword(AppLockPwdActivity activity, String input) {
        String stored = AccountInfoHelper.getUserInfo(AppSession.getInstance().getUserId(), activity)[AccountInfoHelper.LOCK_PASSWORD];
        return !stored.isEmpty() && stored.equals(new PasswordHasher().hashWithSalt(input, stored));
    }

    public static void onEmptyPassword(AppLockPwdActivity activity) {
        activity.unlockHintView.setText(R.string.applock_enter_password);
    }

    public static void onWrongPassword(AppLockPwdActivity activity) {
        activity.passwordEdit.setText("");
        activity.unlockHintView.setText(R.string.applock_wrong_password);
    }
}
