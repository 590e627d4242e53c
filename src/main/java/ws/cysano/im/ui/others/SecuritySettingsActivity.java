package ws.cysano.im.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** Security: change the password, add a decoy password, set the account's email. */
public class SecuritySettingsActivity extends BaseActivity {
    public EditText emailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.security_settings);
        setTitleText(getString(R.string.settings_security));
        emailEdit = (EditText) findViewById(R.id.security_settings_email_edittext);
        findViewById(R.id.security_settings_password_relativelayout).setOnClickListener(this);
        findViewById(R.id.security_settings_decoy_relativelayout).setOnClickListener(this);
        findViewById(R.id.security_settings_email_relativelayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.security_settings_password_relativelayout) {
            startActivity(new Intent(this, PasswordActivity.class));
        } else if (id == R.id.security_settings_decoy_relativelayout) {
            startActivity(new Intent(this, NewPasswordActivity.class));
        } else if (id == R.id.security_settings_email_relativelayout) {
            startActivity(new Intent(this, EmailSetConfirmActivity.class)
                    .putExtra("email", emailEdit.getText().toString().trim()));
        } else {
            super.onClick(v);
        }
    }
}
