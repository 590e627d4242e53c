package ws.cysano.im.ui.graphical_psw;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.model.AppSession;
import app.telvivex.db.AccountInfoHelper;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** Sets the vault's lock password, which the app lock's screen asks for; typed twice. */
public class SetLockActivity extends BaseActivity {
    public EditText passwordEdit;
    public EditText confirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_lock);
        setTitleText(getString(R.string.set_lock_title));
        passwordEdit = findViewById(R.id.set_lock_password);
        confirmEdit = findViewById(R.id.set_lock_confirm);
        findViewById(R.id.set_lock_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.set_lock_ok) {
            super.onClick(v);
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        if (password.isEmpty() || !password.equals(confirmEdit.getText().toString().trim())) {
            ((TextView) findViewById(R.id.set_lock_hint)).setText(R.string.set_lock_mismatch);
            return;
        }
        AccountInfoHelper.setUserInfo(AppSession.getInstance().getUserId(), AccountInfoHelper.LOCK_PASSWORD,
                new PasswordHasher().encode(password), this);
        finish();
    }
}
