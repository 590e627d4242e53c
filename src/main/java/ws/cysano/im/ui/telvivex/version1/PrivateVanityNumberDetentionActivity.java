package ws.cysano.im.ui.telvivex.version1;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.telvivex.callback.VanityCountdownTimer;
import app.telvivex.callback.VanityNumberReceiver;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;

/**
 * Vanity numbers of a US area ("areaCode", "0" for any), offered for ten minutes when the user
 * leaves the number list. A number tapped is checked with the server, then confirmed.
 */
public class PrivateVanityNumberDetentionActivity extends BasePrivateActivity implements View.OnClickListener {
    public LinearLayout itemContainer;
    public TextView countTimeView;
    public Handler handler = new Handler();
    public CodeBean selectedCode;
    public int count;
    public BroadcastReceiver receiver = new VanityNumberReceiver(this);
    public CountDownTimer countDownTimer = new VanityCountdownTimer(this, 600000L, 1000L);

    public static boolean isLocking(PrivateVanityNumberDetentionActivity activity) {
        return activity.isRequestPending();
    }

    public static void onOrderNumberLoaded(PrivateVanityNumberDetentionActivity activity) {
        activity.hideLoading();
    }

    /** Without vanity numbers there is nothing to offer. */
    public static void onOrderNumberFailed(PrivateVanityNumberDetentionActivity activity) {
        activity.hideLoading();
        activity.finish();
    }

    public static void dismissProgress(PrivateVanityNumberDetentionActivity activity) {
        activity.hideLoading();
    }

    public static void onCheckSucceeded(PrivateVanityNumberDetentionActivity activity) {
        Intent intent = new Intent(activity, PrivateConfirmActivity.class);
        intent.putExtra("isUsPhone", true);
        intent.putExtra("code_bean", activity.selectedCode);
        activity.startActivity(intent);
        activity.finish();
    }

    public static int getCount(PrivateVanityNumberDetentionActivity activity) {
        return activity.count;
    }

    public static int setCount(PrivateVanityNumberDetentionActivity activity, int count) {
        activity.count = count;
        return count;
    }

    public static Handler getHandler(PrivateVanityNumberDetentionActivity activity) {
        return activity.handler;
    }

    public static void addCodeItemsFor(PrivateVanityNumberDetentionActivity activity, ArrayList<CodeBean> codes) {
        for (CodeBean code : codes) {
            View view = View.inflate(activity, R.layout.view_private_vanity_phone_item_new, null);
            view.findViewById(R.id.vanity_item_ll).setOnClickListener(activity);
            view.findViewById(R.id.vanity_item_ll).setTag(code);
            ((TextView) view.findViewById(R.id.phone_tv)).setText(code.getFormattedNumber());
            activity.itemContainer.addView(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_vanity_number_detention);
        itemContainer = findViewById(R.id.vanity_number_ll);
        countTimeView = findViewById(R.id.count_time_tv);
        findViewById(R.id.reselect_code).setOnClickListener(this);
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER");
        filter.addAction("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER");
        registerReceiver(receiver, filter);
        String areaCode = getIntent().getStringExtra("areaCode");
        showLoading();
        Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0L, 28, 1,
                areaCode == null ? 0 : Integer.parseInt(areaCode), -1, true);
        startRequestTimeout();
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vanity_item_ll) {
            selectedCode = (CodeBean) v.getTag();
            showLoading();
            Jucore.getInstance().getVirtualNumberInst().CheckNumberStatus(0L, 28, selectedCode.countryCode,
                    selectedCode.areaCode, selectedCode.phoneType, selectedCode.phoneNumber);
            startRequestTimeout();
        } else {
            finish();
        }
    }
}
