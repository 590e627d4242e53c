package ws.cysano.im.ui.my_account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Asks to set the master (super) password, which opens the account on another device; the close
 * button shows with the extra "showCloseBtn".
 */
public class SetSuperPasswordAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_super_password_alert);
        findViewById(R.id.set_super_password_set_btn).setOnClickListener(this);
        View close = findViewById(R.id.set_super_password_close_btn);
        close.setOnClickListener(this);
        close.setVisibility(getIntent().getBooleanExtra("showCloseBtn", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_super_password_set_btn) {
            startActivity(new Intent(this, ReSetSuperPasswordFirstActivity.class));
        }
        finish();
    }
}
