package ws.cysano.im.ui.my_account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.im.core.util.LoadingDialog;
import app.telvivex.db.PrefKeys;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.login_registe.ActivateActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Signs in to an existing account on this device: the account's email goes through the register
 * request (the reply is handler message 1), and the activation screen takes the code sent to it.
 * "ReActive" fills in the account signed in to before.
 */
public class FirstLoginActivity extends BaseActivity implements Handler.Callback {
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public EditText accountInput;
    public LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_login);
        setCommonTitle(getString(R.string.first_login_title));
        loadingDialog = new LoadingDialog(this);
        accountInput = findViewById(R.id.first_login_account_input);
        if (getIntent().getBooleanExtra("ReActive", false)) {
            accountInput.setText(PrefKeys.getString(PrefKeys.LOGIN_ACCOUNT, this));
        }
        findViewById(R.id.first_login_next_btn).setOnClickListener(v -> {
            String account = accountInput.getText().toString().trim();
            PrefKeys.putString(PrefKeys.LOGIN_ACCOUNT, account, this);
            loadingDialog.show();
            Jucore.getInstance().getClientInstance().RegisterDevice(System.currentTimeMillis(), 1, account);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyClientInstCallback callback = new MyClientInstCallback(this);
        callback.registHandler(handler);
        Jucore.getInstance().registInstCallback(callback);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 1) {
            return false;
        }
        loadingDialog.dismiss();
        int errorCode = msg.getData().getInt("errorCode");
        if (errorCode == 0) {
            startActivity(new Intent(this, ActivateActivity.class).putExtra("account", accountInput.getText().toString().trim()));
        } else {
            AlertDialogBuilder alert = new AlertDialogBuilder(this);
            alert.setTitle(R.string.warning);
            alert.setMessageText(getString(R.string.activation_failed, errorCode));
            alert.setSingleButton(R.string.ok, null);
            alert.show();
        }
        return true;
    }
}
