package ws.cysano.im.ui.login_registe;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.base.core.util.PermissionDialog;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.im.core.util.LoadingDialog;
import app.login.listeners.SetupPasswordCheckListener;
import app.login.listeners.SetupPasswordConfirmClickListener;
import app.login.listeners.SetupPasswordHandler;
import app.login.listeners.SetupPasswordInitThread;
import app.login.listeners.SetupPasswordKeypadClickListener;
import app.login.listeners.SetupPasswordNextClickListener;
import app.login.listeners.SetupPasswordReceiver;
import app.login.listeners.SetupPasswordResultListener;
import app.login.listeners.SetupPasswordRunnableCallback;
import app.login.listeners.SetupPasswordVisibilityListener;
import app.main.core.task.ContactCallbacks;
import app.model.AppSession;
import app.telvivex.db.PrefKeys;
import app.util.LaunchHelper;
import app.util.Logger;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Registration: the user sets the password and confirms it, then the device is registered and
 * activated, the client connects, the account is stored and the main screen opens.
 */
public class SetupPasswordActivity extends BaseActivity {
    public static final String TAG = "SetupPasswordActivity";
    /** 10: entering the password, 11: confirming it, 13: registration failed. */
    public int state = 10;
    public final Handler handler = new SetupPasswordHandler(this);
    public LoadingDialog loadingDialog;
    public EditText passwordField;
    public EditText confirmField;
    public View inputPanel;
    public View confirmPanel;
    public String sourceActivity;
    public boolean waitingForActivation;
    public boolean connectRequested;
    public long accountId;
    public String accountToken;
    public String[] secretParams;
    public final IClientInstance client = Jucore.getInstance().getClientInstance();
    public SetupPasswordReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_password);
        setCommonTitle(getString(R.string.setup_password_title));
        loadingDialog = new LoadingDialog(this);
        sourceActivity = getIntent().getStringExtra("activity");
        accountId = getIntent().getLongExtra("accountId", 0);
        accountToken = getIntent().getStringExtra("token");
        passwordField = findViewById(R.id.setup_password_input);
        confirmField = findViewById(R.id.setup_password_confirm_input);
        inputPanel = findViewById(R.id.setup_password_input_panel);
        confirmPanel = findViewById(R.id.setup_password_confirm_panel);
        ViewGroup keypad = findViewById(R.id.password_keypad);
        SetupPasswordKeypadClickListener keyListener = new SetupPasswordKeypadClickListener(this);
        for (int i = 0; i < keypad.getChildCount(); i++) {
            keypad.getChildAt(i).setOnClickListener(keyListener);
        }
        ((CompoundButton) findViewById(R.id.setup_password_show)).setOnCheckedChangeListener(new SetupPasswordVisibilityListener(this));
        findViewById(R.id.setup_password_next_btn).setOnClickListener(new SetupPasswordNextClickListener(this));
        findViewById(R.id.setup_password_confirm_btn).setOnClickListener(new SetupPasswordConfirmClickListener(this));
        receiver = new SetupPasswordReceiver(this);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("ws.cysano.im.model.constant.SET_SUPERPASSWORD_REWRITE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        passwordField.requestFocus();
        setState(10);
        checkPermissions(TAG, "storage", false, LaunchHelper.STORAGE, new SetupPasswordResultListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyClientInstCallback callback = new MyClientInstCallback(this);
        callback.registHandler(handler);
        Jucore.getInstance().registInstCallback(callback);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void setState(int state) {
        this.state = state;
        inputPanel.setVisibility(state == 11 ? View.GONE : View.VISIBLE);
        confirmPanel.setVisibility(state == 11 ? View.VISIBLE : View.GONE);
        if (state == 13) {
            Toast.makeText(this, R.string.register_failed, Toast.LENGTH_LONG).show();
        }
    }

    /** The password checks: both filled in, 4 to 16 characters, and the same twice. */
    public static void validatePassword(SetupPasswordActivity activity) {
        String password = activity.passwordField.getText().toString();
        String confirm = activity.confirmField.getText().toString();
        int message = 0;
        if (password.isEmpty() && confirm.isEmpty()) {
            message = R.string.please_enter_the_new_password;
        } else if (password.length() < 4 || password.length() > 16 || confirm.length() < 4 || confirm.length() > 16) {
            message = R.string.password_lenght_error_content1;
        } else if (!password.equals(confirm)) {
            message = R.string.password_not_match;
        }
        if (message != 0) {
            AlertDialogBuilder alert = new AlertDialogBuilder(activity);
            alert.setTitle(R.string.warning);
            alert.setMessage(message);
            alert.setSingleButton(R.string.ok, null);
            alert.show();
            return;
        }
        activity.setState(11);
    }

    /** Asks the server for this device's activation code; the reply is handler message 1. */
    public static void registerDevice(SetupPasswordActivity activity) {
        if ("ActivateActivity".equals(activity.sourceActivity)) {
            // Activated already: the password is saved, and its reply activates the account.
            savePassword(activity, new String[]{activity.passwordField.getText().toString()});
            return;
        }
        activity.waitingForActivation = false;
        activity.client.RegisterDevice(System.currentTimeMillis(), 1, activity.client.GetDeviceID("", 0));
    }

    public static void onDeviceRegistered(SetupPasswordActivity activity, int activeCode) {
        activity.waitingForActivation = true;
        activity.client.ActivateDevice(System.currentTimeMillis(), 2, activeCode);
    }

    public static void handleActivationSuccess(SetupPasswordActivity activity, Bundle data) {
        activity.waitingForActivation = false;
        activity.accountId = data.getLong("userId");
        activity.accountToken = String.valueOf(data.getLong("publicUserId"));
        AppSession.getInstance().userInfo.userId = activity.accountId;
        AppSession.getInstance().userInfo.publicId = data.getLong("publicUserId");
    }

    /**
     * Connects the activated device off the main thread; message 5 follows the connect. Once the
     * connect was asked for, the account is active and the next page opens.
     */
    public static void goToActivation(SetupPasswordActivity activity) {
        if (activity.connectRequested) {
            goToNextPage(activity);
            return;
        }
        activity.connectRequested = true;
        new SetupPasswordInitThread(activity).start();
    }

    public static SetupPasswordActivity getClientService(SetupPasswordActivity activity) {
        return activity;
    }

    /** Finds the best server and connects to it; the reply is handler message 100000. */
    public void connect() {
        PingRespond ping = client.Ping(10000);
        if (ping.errorCode == 0) {
            client.Connect(ping.bestServerPing, ping.nPort);
            AppSession.getInstance().connectState = 1;
        }
    }

    public static void goToNextPage(SetupPasswordActivity activity) {
        activity.connectRequested = false;
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /** Stores the account that the password opens, and makes it the current one. */
    public static void saveAccountInfo(SetupPasswordActivity activity) {
        String password = activity.passwordField.getText().toString();
        MessageManager account = new MessageManager();
        account.passwordHash = new PasswordHasher().encode(password);
        UserDb.save(account, activity);
        PrefKeys.writeInt("currentUserId", account.id, activity);
        AppSession session = AppSession.getInstance();
        session.password = password;
        session.registerMode = false;
        session.loggedIn = true;
        Logger.info(TAG, "account saved: " + account.id);
    }

    public void showActivationError(int errCode) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AlertDialogBuilder alert = new AlertDialogBuilder(this);
        alert.setTitle(R.string.warning);
        alert.setMessageText(getString(R.string.activation_failed, errCode));
        alert.setSingleButton(R.string.ok, null);
        alert.show();
        setState(10);
    }

    public static void showRegisterFailure(SetupPasswordActivity activity) {
        activity.setState(13);
    }

    /** The recovery password is saved once the storage permissions are held. */
    public void checkAndRequestPermission(String[] values, PermissionDialog.Callback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (ContactCallbacks.needsPermission(this, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onContinue();
        } else {
            new PermissionDialog(this, missing, callback).show();
        }
    }

    /** Saves the recovery password once storage access is held (or explained, when refused). */
    public static void savePassword(SetupPasswordActivity activity, String[] values) {
        if (activity.checkPermissions(TAG, "storage", false, LaunchHelper.STORAGE, new SetupPasswordCheckListener(activity, values))) {
            activity.checkAndRequestPermission(values, new SetupPasswordRunnableCallback(activity, values));
        }
    }

    /** Sends the recovery password and email to the server; the reply is the rewrite broadcast. */
    public static void saveSuperPassword(SetupPasswordActivity activity, String[] values) {
        activity.secretParams = values;
        activity.client.CommonRestCall(System.currentTimeMillis(), 3, String.join("\n", values), "superpassword", 10000);
    }

    public static void activateAccount(SetupPasswordActivity activity, long accountId, String token) {
        Logger.info(TAG, "activate account " + accountId);
        goToActivation(activity);
    }

    public void onSetupComplete(String[] params) {
        goToNextPage(this);
    }

    public static void refreshInputMode(SetupPasswordActivity activity, EditText field) {
        field.setSelection(field.length());
    }

    public static LoadingDialog getLoadingDialog(SetupPasswordActivity activity) {
        return activity.loadingDialog;
    }

    public static EditText getPasswordField(SetupPasswordActivity activity) {
        return activity.passwordField;
    }

    public static EditText getConfirmField(SetupPasswordActivity activity) {
        return activity.confirmField;
    }

    public static boolean isWaitingForActivation(SetupPasswordActivity activity) {
        return activity.waitingForActivation;
    }

    public static boolean isConnectRequested(SetupPasswordActivity activity) {
        return activity.connectRequested;
    }

    public static String getSourceActivity(SetupPasswordActivity activity) {
        return activity.sourceActivity;
    }

    public static long getAccountId(SetupPasswordActivity activity) {
        return activity.accountId;
    }

    public static String getAccountToken(SetupPasswordActivity activity) {
        return activity.accountToken;
    }

    public static String[] getSecretParams(SetupPasswordActivity activity) {
        return activity.secretParams;
    }
}
