package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.telvivex.handlers.PackageListReceiver;
import app.util.AppUtil;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;

/**
 * The plans for a number of another country ("phone_number_format", "code_bean"): the server's
 * three multi-country plans (PackageListReceiver fills their cards); choosing one opens its
 * details with the plan and this screen's extras.
 */
public class PrivateMCSelectPackageActivity extends BasePrivateActivity {
    public String priceText;
    public String currency;
    public final Map<String, String> priceMap = new HashMap<>();
    public final Map<String, String> minutesMap = new HashMap<>();
    public final Map<String, String> textsMap = new HashMap<>();
    public final Map<String, String> expirationMap = new HashMap<>();
    public final BroadcastReceiver productListReceiver = new PackageListReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_mc_select_package);
        setTitleText(getString(R.string.private_title_select_package));
        ((TextView) findViewById(R.id.number_tv)).setText(getIntent().getStringExtra("phone_number_format"));
        bindCard(R.id.rl_one, "MC_CM_AND_IAP_CALLINGPLAN_01");
        bindCard(R.id.rl_old_six, "MC_CM_AND_IAP_CALLINGPLAN_06");
        bindCard(R.id.rl_year, "MC_CM_AND_IAP_CALLINGPLAN_11");
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.GET_VIRTUAL_PRODUCTLIST");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(productListReceiver, filter);
        showLoading();
        Jucore.getInstance().getVirtualNumberInst().GetVirtualProductList(0L, 9, 2, 2,
                AppUtil.isChineseLocale(this) ? "CN" : "US", "com.cysano.cysanoAdhoc", "");
        startRequestTimeout();
    }

    private void bindCard(int card, String planId) {
        View plan = findViewById(card).findViewById(R.id.package_relative);
        plan.setTag(planId);
        plan.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(productListReceiver);
    }

    @Override
    public void onClick(View v) {
        String planId = (String) v.getTag();
        if (planId == null || !priceMap.containsKey(planId)) {
            super.onClick(v);
            return;
        }
        Intent intent = new Intent(this, detailsScreen());
        intent.putExtra("planId", planId);
        intent.putExtra("price", priceMap.get(planId));
        intent.putExtra("title", planId.endsWith("01") ? R.string.Key_7253 : planId.endsWith("06") ? R.string.Key_7254 : R.string.Key_7255);
        intent.putExtra("tel_time", minutesMap.get(planId));
        intent.putExtra("sms_count", textsMap.get(planId));
        intent.putExtra("valid", expirationMap.get(planId));
        intent.putExtra("phonePackageCurrency", currency);
        intent.putExtras(getIntent());
        startActivityForResult(intent, 0);
    }

    /** The details screen a chosen plan opens. */
    public Class<? extends PrivateMCPackageDetailsActivity> detailsScreen() {
        return PrivateMCPackageDetailsActivity.class;
    }

    /** A plan bought or renewed (RESULT_OK): this screen closes too, passing the result on. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void cancelDialog() {
        hideLoading();
    }

    public static String getLogTag() {
        return "PrivateMCSelectPackageActivity";
    }

    public static void setPriceText(PrivateMCSelectPackageActivity activity, String priceText) {
        activity.priceText = priceText;
    }

    public static String getPriceText(PrivateMCSelectPackageActivity activity) {
        return activity.priceText;
    }

    public static void setCurrency(PrivateMCSelectPackageActivity activity, String currency) {
        activity.currency = currency;
    }

    public static Map<String, String> getPriceMap(PrivateMCSelectPackageActivity activity) {
        return activity.priceMap;
    }

    public static Map<String, String> getMinutesMap(PrivateMCSelectPackageActivity activity) {
        return activity.minutesMap;
    }

    public static Map<String, String> getTextsMap(PrivateMCSelectPackageActivity activity) {
        return activity.textsMap;
    }

    public static Map<String, String> getExpirationMap(PrivateMCSelectPackageActivity activity) {
        return activity.expirationMap;
    }

    private static TextView cardText(PrivateMCSelectPackageActivity activity, int card, int text) {
        return (TextView) activity.findViewById(card).findViewById(text);
    }

    public static TextView getPlan01PriceView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_one, R.id.tv_package_price);
    }

    public static TextView getPlan01TitleView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_one, R.id.tv_package_name);
    }

    public static TextView getPlan01TextsView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_one, R.id.tv_package_texts_number);
    }

    public static TextView getPlan01MinutesView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_one, R.id.tv_package_mins_number);
    }

    public static TextView getPlan06PriceView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_old_six, R.id.tv_package_price);
    }

    public static TextView getPlan06TitleView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_old_six, R.id.tv_package_name);
    }

    public static TextView getPlan06TextsView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_old_six, R.id.tv_package_texts_number);
    }

    public static TextView getPlan06MinutesView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_old_six, R.id.tv_package_mins_number);
    }

    public static TextView getPlan11PriceView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_year, R.id.tv_package_price);
    }

    public static TextView getPlan11TitleView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_year, R.id.tv_package_name);
    }

    public static TextView getPlan11TextsView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_year, R.id.tv_package_texts_number);
    }

    public static TextView getPlan11MinutesView(PrivateMCSelectPackageActivity activity) {
        return cardText(activity, R.id.rl_year, R.id.tv_package_mins_number);
    }
}
