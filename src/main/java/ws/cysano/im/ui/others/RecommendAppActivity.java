package ws.cysano.im.ui.others;

import android.os.Bundle;
import android.view.Window;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** Apps recommended on the store channels that carry them. */
public class RecommendAppActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_page);
        setTitleText(getString(R.string.recommend_app_title));
    }
}
