package ws.cysano.im.ui.others.vault;

import android.os.Bundle;
import android.view.Window;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The vault edition's premium features. */
public class VaultAdvancedVersionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_page);
        setTitleText(getString(R.string.settings_advanced));
    }
}
