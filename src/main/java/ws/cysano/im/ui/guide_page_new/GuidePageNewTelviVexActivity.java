package ws.cysano.im.ui.guide_page_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.main.core.model.guide.PrivateNumberGuide;
import app.telvivex.db.PreferenceHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.PrivateGetAPhoneNumberActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The private-number guide, shown once (extra "from": the screen that opened it): what a private
 * number is, and a way on to getting one.
 */
public class GuidePageNewTelviVexActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_page_telvivex);
        PreferenceHelper.putBoolean(PrivateNumberGuide.SHOWN_KEY, true, this);
        findViewById(R.id.guide_get_number_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_get_number_btn) {
            startActivity(new Intent(this, PrivateGetAPhoneNumberActivity.class));
            finish();
        } else {
            super.onClick(v);
        }
    }
}
