package ws.cysano.im.ui.login_registe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.im.core.util.LoadingDialog;
import app.login.listeners.ForgotPasswordDismissListener;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The second step of resetting a forgotten password: the mailed code and the new password. The
 * code is checked through the client (the reply is the MODIFY rewrite broadcast); with the right
 * code the current account takes the new password and the reset is over.
 */
public class ForgotMainPasswordStep2Activity extends BaseActivity {
    /** The server's answer to a wrong or used code. */
    public static final int WRONG_CODE = 403;
    public EditText codeInput;
    public EditText passwordInput;
    public EditText confirmInput;
    public LoadingDialog loadingDialog;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReset(intent.getIntExtra("errCode", -1));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_step2);
        setCommonTitle(getString(R.string.forgot_password_title));
        loadingDialog = new LoadingDialog(this);
        codeInput = findViewById(R.id.forgot_password_code_input);
        passwordInput = findViewById(R.id.forgot_password_new_input);
        confirmInput = findViewById(R.id.forgot_password_confirm_input);
        findViewById(R.id.forgot_password_ok_btn).setOnClickListener(v -> submit());
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("ws.cysano.im.model.constant.MODIFY_SUPERPASSWORD_REWRITE"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** The new password follows the sign-up rules: 4 to 16 characters, the same twice. */
    public void submit() {
        String password = passwordInput.getText().toString();
        int message = password.length() < 4 || password.length() > 16 ? R.string.password_lenght_error_content1
                : !password.equals(confirmInput.getText().toString()) ? R.string.password_not_match : 0;
        if (message != 0) {
            showMessage(this, getString(message), this);
            return;
        }
        loadingDialog.show();
        Jucore.getInstance().getClientInstance().CommonRestCall(System.currentTimeMillis(), 2,
                codeInput.getText().toString().trim(), "superpassword/reset", 10000);
    }

    public void onReset(int errCode) {
        loadingDialog.dismiss();
        if (errCode != 0) {
            showMessage(this, errCode == WRONG_CODE ? getString(R.string.forgot_password_code_wrong)
                    : getString(R.string.forgot_password_failed, errCode), this);
            return;
        }
        UserDb.updatePassword(PreferenceHelper.getInt("currentUserId", this),
                new PasswordHasher().encode(passwordInput.getText().toString()), this);
        PreferenceHelper.putBoolean(PrefKeys.resettingSuperPasswordKey, false, this);
        onPasswordReset();
    }

    public void onPasswordReset() {
        setResult(RESULT_OK);
        finish();
    }

    /** A warning whose button dismisses it; on this screen through ForgotPasswordDismissListener. */
    public static void showMessage(Activity activity, String message, ForgotMainPasswordStep2Activity step2) {
        AlertDialogBuilder alert = new AlertDialogBuilder(activity);
        alert.setTitle(R.string.warning);
        alert.setMessageText(message);
        alert.setSingleButton(R.string.ok, step2 == null ? null : new ForgotPasswordDismissListener(step2, alert));
        alert.show();
    }
}
