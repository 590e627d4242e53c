package ws.cysano.im.ui.my_account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.im.core.util.LoadingDialog;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.login_registe.ForgotMainPasswordStep2Activity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Resetting a forgotten main password; "from" names the screen that opened it. A code is mailed to
 * the account's linked email (the reply is the SET rewrite broadcast), the reset waits for it, and
 * the second step takes it with the new password. A finished reset answers RESULT_OK.
 */
public class ForgotMainPasswordActivity extends BaseActivity {
    public LoadingDialog loadingDialog;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCodeSent(intent.getIntExtra("errCode", -1));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        setCommonTitle(getString(R.string.forgot_password_title));
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.forgot_password_send_btn).setOnClickListener(v -> {
            loadingDialog.show();
            Jucore.getInstance().getClientInstance().CommonRestCall(System.currentTimeMillis(), 1, "", "superpassword/code", 10000);
        });
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("ws.cysano.im.model.constant.SET_SUPERPASSWORD_REWRITE"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void onCodeSent(int errCode) {
        loadingDialog.dismiss();
        if (errCode != 0) {
            ForgotMainPasswordStep2Activity.showMessage(this, getString(R.string.forgot_password_failed, errCode), null);
            return;
        }
        PreferenceHelper.putBoolean(PrefKeys.resettingSuperPasswordKey, true, this);
        startActivityForResult(new Intent(this, ForgotMainPasswordStep2Activity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
