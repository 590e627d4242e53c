package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.main.core.util.ActivityChecks;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;

/**
 * A plan for a number: its name ("title", a string resource), price, minutes ("tel_time"), texts
 * ("sms_count") and days ("valid"), and the number ("phone_number_format", "code_bean") it is for,
 * new or renewed ("is_renew"). Buying it goes to the store's purchase (tag 3); once the server has
 * ordered the plan, the account's numbers and plans are fetched and stored, and the screen returns
 * RESULT_OK with "go_to" 1.
 */
public class PrivatePackageDetailsActivity extends BasePrivateActivity {
    /** The purchase's tag, which its order result and the replies that follow carry. */
    public static final int TAG = 3;

    public final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data.getIntExtra("command_tag", 0) != TAG) {
                return;
            }
            if ("ws.cysano.im.model.constant.GET_ORDER_RESULT".equals(data.getAction())) {
                if (data.getBooleanExtra("result", false)) {
                    Jucore.getInstance().getVirtualNumberInst().GetTelviVexList(0L, TAG);
                    Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0L, TAG);
                } else {
                    hideLoading();
                }
            } else {
                hideLoading();
                PrivatePackageDetailsActivity.this.setResult(RESULT_OK, new Intent().putExtra("go_to", 1));
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_package_details);
        setTitleText(getString(R.string.Key_5024_purchase_call_plan_title));
        Intent in = getIntent();
        show(R.id.tv_package_number_text, in.getStringExtra("phone_number_format"));
        show(R.id.select_package_name, getString(in.getIntExtra("title", R.string.private_title_select_package)));
        show(R.id.tv_package_min_total, in.getStringExtra("tel_time"));
        show(R.id.tv_package_text_total, in.getStringExtra("sms_count"));
        show(R.id.tv_package_expiration_total, getString(R.string.private_text_days_brackets, in.getStringExtra("valid")));
        show(R.id.select_package_one_time_note, getString(R.string.private_pay_money_show, in.getStringExtra("price")));
        findViewById(R.id.btn_buy_package).setOnClickListener(this);
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.GET_ORDER_RESULT");
        filter.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        registerReceiver(orderReceiver, filter);
    }

    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(orderReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_buy_package) {
            super.onClick(v);
            return;
        }
        CodeBean codeBean = getIntent().getParcelableExtra("code_bean");
        boolean isRenew = getIntent().getBooleanExtra("is_renew", false);
        showLoading();
        Intent intent = new Intent(this, AndroidPayMainActivity.class);
        intent.putExtra("planId", getIntent().getStringExtra("planId"));
        intent.putExtra("price", getIntent().getStringExtra("price"));
        intent.putExtra("packageName", ((TextView) findViewById(R.id.select_package_name)).getText().toString());
        intent.putExtra("orderAction", ActivityChecks.buildOrderAction(codeBean, isRenew));
        intent.putExtra("tag", TAG);
        intent.putExtra("is_renew", isRenew);
        intent.putExtra("code_bean", codeBean);
        intent.putExtra("receiver_user_id", "");
        intent.putExtra("isSubs", false);
        startActivityForResult(intent, 4);
    }

    /** Unpaid, or failed: nothing was ordered, and the plan can be bought again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || !data.getBooleanExtra("is_paypal", false)) {
            hideLoading();
        }
    }
}
