package ws.cysano.im.ui.login_registe;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.broadcast.BroadcastActions;
import app.core.base.model.account.PasswordVerifier;
import app.core.base.model.account.UserRepository;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.im.core.util.LoadingDialog;
import app.login.listeners.DeleteLongClickListener;
import app.login.listeners.KeyboardLayoutListener;
import app.login.listeners.PasswordKeypadClickListener;
import app.login.listeners.PasswordVisibilityRunnable;
import app.login.listeners.SignInAutoFillRunnable;
import app.login.listeners.SignInBroadcastReceiver;
import app.login.listeners.SignInClickListener;
import app.login.listeners.SignInDelayRunnable;
import app.login.listeners.SignInFocusListener;
import app.login.listeners.SignInHideTask;
import app.login.listeners.SignInInitThread;
import app.login.listeners.SignInItemClickListener;
import app.login.listeners.SignInLoaderCallback;
import app.login.listeners.SignInRunnable;
import app.login.listeners.SignInShowTask;
import app.login.listeners.SignInTextWatcher;
import app.model.AppSession;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.util.LaunchHelper;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Sign-in on a device that holds an account: the password is entered on the keypad (or the
 * keyboard, for a strong password), checked against the stored accounts, and the main screen opens.
 */
public class SignInActivity extends BaseActivity implements Handler.Callback {

    /** Told when a delayed sign-in may go on. */
    public interface DelayCallback {
        void onDelayed();
    }

    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public EditText passwordField;
    public View keypad;
    public View signInButton;
    public LoadingDialog progressDialog;
    public SignInBroadcastReceiver receiver;
    public boolean pendingPasswordReset;
    public boolean autoLogin;
    public boolean loggingIn;
    public boolean popupShowing;
    /** The stored accounts; more than one are listed, and the chosen one is signed in to. */
    public List<MessageManager> accounts;
    public int selectedItem = -1;
    public String userName = "";
    public String superPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        progressDialog = new LoadingDialog(this);
        passwordField = findViewById(R.id.sign_in_password);
        passwordField.addTextChangedListener(new SignInTextWatcher(this));
        passwordField.setOnFocusChangeListener(new SignInFocusListener(this));
        keypad = findViewById(R.id.password_keypad);
        ViewGroup keys = (ViewGroup) keypad;
        PasswordKeypadClickListener keyListener = new PasswordKeypadClickListener(this);
        DeleteLongClickListener deleteListener = new DeleteLongClickListener(this);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(keyListener);
            keys.getChildAt(i).setOnLongClickListener(deleteListener);
        }
        signInButton = findViewById(R.id.sign_in_btn);
        signInButton.setOnClickListener(new SignInClickListener(this));
        accounts = UserDb.all(this);
        if (accounts.size() > 1) {
            List<String> names = new ArrayList<>();
            for (MessageManager account : accounts) {
                names.add(getString(R.string.sign_in_account, account.id));
            }
            ListView list = findViewById(R.id.sign_in_account_list);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener(new SignInItemClickListener(this));
            list.setVisibility(View.VISIBLE);
        }
        View root = findViewById(R.id.sign_in_root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, root));
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_CLOSE);
        filter.addAction(BroadcastActions.ACTION_RESET_PROMPT);
        filter.addAction("ws.cysano.im.model.constant.SET_SUPERPASSWORD_REWRITE");
        receiver = new SignInBroadcastReceiver(this);
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        boolean strong = PreferenceHelper.getBoolean("StrongPassword", this);
        handler.post(new PasswordVisibilityRunnable(this, !strong));
        if (strong) {
            handler.postDelayed(new SignInAutoFillRunnable(this), 300L);
        }
        setLoginEnabled(this, false);
        new SignInInitThread(this).start();
        // Auto sign-in turns on after a moment; the runnable calls no callback.
        handler.postDelayed(new SignInDelayRunnable(null, this), 1000L);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** 1: the keyboard moved, so the keypad hides; 11: the keyboard closed; 5: data loaded. */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            new Timer().schedule(new SignInHideTask(this), 100L);
        } else if (msg.what == 11) {
            new Timer().schedule(new SignInShowTask(this), 100L);
        } else if (msg.what == 5) {
            setLoginEnabled(this, true);
        }
        return true;
    }

    public static void doSignIn(SignInActivity activity) {
        if (activity.loggingIn) {
            return;
        }
        activity.loggingIn = true;
        activity.handler.post(new SignInRunnable(activity));
    }

    /**
     * Opens the account that the password belongs to and connects; a wrong password is counted
     * and the user is told how many tries are left.
     */
    public static void performLogin(SignInActivity activity, String user, String password) {
        MessageManager chosen = activity.selectedItem < 0 ? null : activity.accounts.get(activity.selectedItem);
        MessageManager account = chosen == null ? new UserRepository().findUser(password)
                : new PasswordVerifier().verify(password, chosen.passwordHash) ? chosen : null;
        if (account == null) {
            int wrongLogins = PreferenceHelper.getInt("wrongLoginTime", activity) + 1;
            PreferenceHelper.putInt("wrongLoginTime", wrongLogins, activity);
            activity.passwordField.setText("");
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.Key_5207_login_page_warning_1_title);
            builder.setMessageText(activity.getString(R.string.Key_5208_login_page_warning_1_content,
                    String.valueOf(Math.max(0, 5 - wrongLogins))));
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
            return;
        }
        PreferenceHelper.putInt("wrongLoginTime", 0, activity);
        new PasswordVerifier().setCurrentUser(account.id);
        PrefKeys.writeInt("currentUserId", account.id, activity);
        AppSession.getInstance().password = password;
        AppSession.getInstance().loggedIn = true;
        IClientInstance client = Jucore.getInstance().getClientInstance();
        // The best server is looked for off the main thread, then connected to on it.
        new Thread(() -> {
            PingRespond ping = client.Ping(10000);
            if (ping.errorCode == 0) {
                activity.runOnUiThread(() -> {
                    client.Connect(ping.bestServerPing, ping.nPort);
                    AppSession.getInstance().connectState = 1;
                });
            }
        }).start();
        // The account's data is loaded from storage.
        if (activity.checkPermissions("SignInActivity", "storage", false, LaunchHelper.STORAGE, new SignInLoaderCallback(activity))) {
            goToMain(activity);
        }
    }

    public static void afterLogin(SignInActivity activity) {
        activity.loggingIn = false;
    }

    public static void goToMain(SignInActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    public static void setLoginEnabled(SignInActivity activity, boolean enabled) {
        activity.signInButton.setEnabled(enabled);
    }

    /** Called from timer threads: the keypad is shown or hidden on the main thread. */
    public static void setKeypadVisible(SignInActivity activity, boolean visible) {
        activity.handler.post(() -> activity.keypad.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    public static void showResetPrompt(SignInActivity activity) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.sign_in_reset_prompt);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    public static void refreshState(SignInActivity activity) {
        activity.loggingIn = false;
        setLoginEnabled(activity, true);
    }

    public static void selectItem(SignInActivity activity, int position) {
        activity.selectedItem = position;
    }

    public static void setAutoLogin(SignInActivity activity, boolean autoLogin) {
        activity.autoLogin = autoLogin;
    }

    public static AppSession getAppData(SignInActivity activity) {
        return AppSession.getInstance();
    }

    public static EditText getPasswordField(SignInActivity activity) {
        return activity.passwordField;
    }

    public static Handler getHandler(SignInActivity activity) {
        return activity.handler;
    }

    public static LoadingDialog getProgressDialog(SignInActivity activity) {
        return activity.progressDialog;
    }

    public static String getPassword(SignInActivity activity) {
        return activity.passwordField.getText().toString();
    }

    public static String getSuperPassword(SignInActivity activity) {
        return activity.superPassword;
    }

    public static String getUserName(SignInActivity activity) {
        return activity.userName;
    }

    public static boolean isPopupShowing(SignInActivity activity) {
        return activity.popupShowing;
    }

    public static boolean isLoggingIn(SignInActivity activity) {
        return activity.loggingIn;
    }
}
