package ws.cysano.im.ui;

import android.os.Bundle;
import android.view.Window;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The test album. */
public class TempMainUI extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_page);
        setTitleText(getString(R.string.settings_test_album));
    }
}
