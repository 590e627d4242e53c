package ws.cysano.im.ui.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The cloud storage plans to subscribe to, bought in the store (purchase tag 21). The store screen
 * tells of a plan bought through the application's handler (message 21000, arg1 103): this screen
 * then returns RESULT_OK.
 */
public class CloudPlanSubscribeActivity extends BaseActivity {
    private static final int[] BUTTONS = {R.id.cloud_plan_basic, R.id.cloud_plan_premium, R.id.cloud_plan_super};
    private static final String[] PLANS = {AndroidPayMainActivity.SKU_BASIC_VAULT,
            AndroidPayMainActivity.SKU_PREMIUM_VAULT, AndroidPayMainActivity.SKU_SUPER_VAULT};

    private final Handler boughtHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 21000 && msg.arg1 == 103) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_plan_subscribe);
        setCommonTitle(getString(R.string.cloud_plan_title));
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        ((KexinApp) getApplication()).setHandler(boughtHandler);
    }

    @Override
    protected void onDestroy() {
        if (((KexinApp) getApplication()).getHandler() == boughtHandler) {
            ((KexinApp) getApplication()).setHandler(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                startActivity(new Intent(this, AndroidPayMainActivity.class).putExtra("tag", 21)
                        .putExtra("planId", PLANS[i]).putExtra("packageName", ((Button) v).getText().toString()));
                return;
            }
        }
        super.onClick(v);
    }
}
