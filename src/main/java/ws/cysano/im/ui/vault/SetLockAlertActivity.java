package ws.cysano.im.ui.vault;

import android.content.Intent;
import android.os.Bundle;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.graphical_psw.SetLockActivity;
import ws.cysano.im.ui.others.help.TipsTricksActivity;
import ws.cysano.im.ui.view.BaseActivity;

/** Explains the vault's lock once, before it is first set; its button goes on to set it. */
public class SetLockAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TipsTricksActivity.showText(this, R.string.safebox_lock, R.string.set_lock_alert).setOnClickListener(v -> {
            startActivity(new Intent(this, SetLockActivity.class));
            finish();
        });
    }
}
