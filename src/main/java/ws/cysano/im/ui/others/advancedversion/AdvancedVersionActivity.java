package ws.cysano.im.ui.others.advancedversion;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.view.BaseActivity;

/** The premium edition's features, which the settings tab sells: bought in the store (purchase tag 16). */
public class AdvancedVersionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advanced_version);
        setTitleText(getString(R.string.settings_advanced));
        findViewById(R.id.advanced_version_buy).setOnClickListener(v -> startActivity(new Intent(this, AndroidPayMainActivity.class)
                .putExtra("tag", 16).putExtra("planId", AndroidPayMainActivity.SKU_PREMIUM_FEATURES_EXT)));
    }
}
