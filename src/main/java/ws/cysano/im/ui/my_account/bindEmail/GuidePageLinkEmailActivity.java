package ws.cysano.im.ui.my_account.bindEmail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.EmailSetConfirmActivity;
import ws.cysano.im.ui.view.BaseActivity;

/** Links an email to the account, which opens the cloud backup: the email typed goes to be confirmed. */
public class GuidePageLinkEmailActivity extends BaseActivity {
    public EditText emailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_page_link_email);
        setCommonTitle(getString(R.string.security_settings_email_set_title));
        emailEdit = findViewById(R.id.guide_link_email_edittext);
        findViewById(R.id.guide_link_email_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_link_email_button) {
            startActivity(new Intent(this, EmailSetConfirmActivity.class)
                    .putExtra("email", emailEdit.getText().toString().trim()));
            finish();
        } else {
            super.onClick(v);
        }
    }
}
