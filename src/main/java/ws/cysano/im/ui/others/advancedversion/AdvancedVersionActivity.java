package ws.cysano.im.ui.others.advancedversion;

import android.os.Bundle;
import android.view.Window;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The premium edition's features. */
public class AdvancedVersionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_page);
        setTitleText(getString(R.string.settings_advanced));
    }
}
