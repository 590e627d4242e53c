package ws.cysano.im.ui.login_registe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.im.core.util.LoadingDialog;
import app.login.listeners.ActivateActivityHandler;
import app.login.listeners.ActivateActivityTimerTask;
import app.login.listeners.ActivateBackClickListener;
import app.login.listeners.ActivateCancelClickListener;
import app.login.listeners.ActivateClearLongClickListener;
import app.login.listeners.ActivateExitClickListener;
import app.login.listeners.ActivateKeypadClickListener;
import app.login.listeners.ActivateResendClickListener;
import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The activation code screen: the code sent for the account is typed on the keypad; the code can
 * be sent again, and the screen can be left.
 */
public class ActivateActivity extends BaseActivity {
    public static final String TAG = "ActivateActivity";
    public final Handler handler = new ActivateActivityHandler(this);
    public LoadingDialog loadingDialog;
    public EditText codeInput;
    public TextView statusText;
    public boolean registering;
    public boolean cancelled;
    public int state;
    public String account;
    public Timer timer;
    public final IClientInstance client = Jucore.getInstance().getClientInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate);
        setCommonTitle(getString(R.string.activate_title));
        account = getIntent().getStringExtra("account");
        loadingDialog = new LoadingDialog(this);
        codeInput = findViewById(R.id.activate_code_input);
        statusText = findViewById(R.id.activate_status);
        ViewGroup keypad = findViewById(R.id.password_keypad);
        ActivateKeypadClickListener keyListener = new ActivateKeypadClickListener(this);
        ActivateClearLongClickListener clearListener = new ActivateClearLongClickListener(this);
        for (int i = 0; i < keypad.getChildCount(); i++) {
            keypad.getChildAt(i).setOnClickListener(keyListener);
            keypad.getChildAt(i).setOnLongClickListener(clearListener);
        }
        findViewById(R.id.common_title_back_rl).setOnClickListener(new ActivateBackClickListener(this));
        findViewById(R.id.activate_resend_btn).setOnClickListener(new ActivateResendClickListener(this));
        findViewById(R.id.activate_cancel_btn).setOnClickListener(new ActivateCancelClickListener(this));
        findViewById(R.id.activate_exit_btn).setOnClickListener(new ActivateExitClickListener(this));
        timer = new Timer();
        timer.schedule(new ActivateActivityTimerTask(this), 1000L, 1000L);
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
        cancelled = true;
        timer.cancel();
        super.onDestroy();
    }

    /** 10: the code was sent, 14: activated, 15: the code has expired, 16: already activated. */
    public void setState(int state) {
        this.state = state;
        int text = state == 10 ? R.string.activate_code_sent
                : state == 15 ? R.string.activate_code_expired : R.string.activate_done;
        statusText.setText(text);
    }

    /** Sends the code again; the reply is handler message 1. */
    public static void resendCode(ActivateActivity activity) {
        activity.loadingDialog.show();
        activity.registering = true;
        activity.client.RegisterDevice(System.currentTimeMillis(), 1, activity.account);
    }

    /** Sends the typed code; the reply is handler message 2. */
    public static void activate(ActivateActivity activity) {
        String code = activity.codeInput.getText().toString();
        if (!code.isEmpty()) {
            activity.loadingDialog.show();
            activity.client.ActivateDevice(System.currentTimeMillis(), 2, Integer.parseInt(code));
        }
    }

    /** The device is activated for the account: the password for it is set next. */
    public static void saveRegistrationData(ActivateActivity activity, Bundle data) {
        AppSession.getInstance().userInfo.userId = data.getLong("userId");
        AppSession.getInstance().userInfo.publicId = data.getLong("publicUserId");
        activity.startActivity(new Intent(activity, SetupPasswordActivity.class).putExtra("activity", TAG)
                .putExtra("accountId", data.getLong("userId")).putExtra("token", String.valueOf(data.getLong("publicUserId"))));
        activity.finish();
    }

    public void handleActivationData(Bundle data) {
        saveRegistrationData(this, data);
        setState(14);
    }

    public void showActivationError(int errorCode) {
        AlertDialogBuilder alert = new AlertDialogBuilder(this);
        alert.setTitle(R.string.warning);
        alert.setMessageText(getString(R.string.activation_failed, errorCode));
        alert.setSingleButton(R.string.ok, null);
        alert.show();
    }

    public void showRetryDialog() {
        AlertDialogBuilder alert = new AlertDialogBuilder(this);
        alert.setTitle(R.string.net_error_title2);
        alert.setMessage(R.string.net_error2);
        alert.setSingleButton(R.string.ok, null);
        alert.show();
    }

    public static String getTag() {
        return TAG;
    }

    public static LoadingDialog getLoadingDialog(ActivateActivity activity) {
        return activity.loadingDialog;
    }

    public static EditText getCodeInput(ActivateActivity activity) {
        return activity.codeInput;
    }

    public static boolean isRegistering(ActivateActivity activity) {
        return activity.registering;
    }

    public static void setRegistering(ActivateActivity activity, boolean registering) {
        activity.registering = registering;
    }

    public static boolean isCancelled(ActivateActivity activity) {
        return activity.cancelled;
    }
}
