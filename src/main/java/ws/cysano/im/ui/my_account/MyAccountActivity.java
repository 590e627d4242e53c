package ws.cysano.im.ui.my_account;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The signed-in account: its ID. */
public class MyAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_account);
        setTitleText(getString(R.string.settings_account));
        ((TextView) findViewById(R.id.my_account_id_tv)).setText(getString(R.string.id_new,
                String.valueOf(AppSession.getInstance().getUserInfo().userId)));
    }
}
