package ws.cysano.im.ui.others;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import app.util.AppUtil;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** About the app: its name and version. */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        setTitleText(getString(R.string.about_title));
        ((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.about_version, AppUtil.getVersionName(this)));
    }
}
