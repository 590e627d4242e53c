/*
 * Fills in the plan prices on the package selection screen from a virtual product list broadcast.
 * Only intents with command tag 9 are handled. A locale change with that tag closes the screen. A
 * successful product list is walked once, and each product id is compared with four ids built from
 * the activity's renew state. When a product matches and has a positive price, the formatted price
 * is stored on the activity and written into that plan row's price text. Every product list result
 * ends by hiding the loading indicator.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

import app.analytics.NamedEventAnalytics;
import app.payment.android.AndroidPaySubsManager;
import app.util.Logger;
import app.util.PriceFormatter;
import app.util.ToastUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.VirtualProduct;
import ws.cysano.im.telvivex.bean.VirtualProductBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

public class PackageSelectReceiver extends BroadcastReceiver {
    public final PrivateSelectPackageActivity activity;

    public PackageSelectReceiver(PrivateSelectPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int commandTag = intent.getIntExtra("command_tag", 0);
        // The command tag defaults to 0 when absent, so a broadcast reaches either branch only if
        // it carries command_tag 9, even the locale change.
        if (9 != commandTag) return;

        if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
            activity.finish();
        } else if ("ws.cysano.im.model.constant.GET_VIRTUAL_PRODUCTLIST".equals(action)) {
            // errCode defaults to -1, so a result with no errCode extra counts as a failure.
            int errorCode = intent.getIntExtra("errCode", -1);
            if (errorCode == 0) {
                NamedEventAnalytics.logEvent("package_list_select_request_ss");
                Logger.info(PrivateSelectPackageActivity.getTag(), "get virtual product list errorCode:"
                        + errorCode);
                ArrayList<VirtualProductBean> productList = intent
                        .getParcelableArrayListExtra("product_list");
                // A null or empty list leaves every price row unchanged, but the code still
                // reaches hideLoading below.
                if (productList != null && productList.size() > 0) {
                    // Each product is compared with the four ids in order, recomputed for every
                    // product from isRenew and getRenewPlanId, and only the first matching branch
                    // runs. A product whose id matches none of them is skipped.
                    for (VirtualProduct vp : productList) {
                        if (vp.productId.equals(AndroidPaySubsManager.getCallingPlan11ProductId(PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)))) {
                            // year
                            if (vp.price > 0) {
                                // Reached only for a positive price; for example, a yearly product
                                // priced 0 leaves both the stored price and the row text as they
                                // were. Only the yearly branch also stores the currency.
                                PrivateSelectPackageActivity.setPackageCurrency(activity, vp.currency);
                                PrivateSelectPackageActivity.setYearPrice(activity, PriceFormatter.format(vp.price));
                                // Every plan row uses the same child id for its price text, so the
                                // row container (rl_year, rl_six, rl_old_six or rl_one) is found
                                // first and the price view is looked up inside it.
                                TextView money = (TextView) activity.findViewById(R.id.rl_year).findViewById(
                                        R.id.tv_package_price);
                                // The shown text reads the price back through the activity's
                                // getter and puts it into the private_pay_money_show format
                                // string.
                                money.setText(activity.getString(
                                        R.string.private_pay_money_show,
                                        PrivateSelectPackageActivity.getYearPrice(activity)));
                            }
                        } else if (vp.productId.equals(AndroidPaySubsManager.getNewCallingPlan06UpgradeProductId(PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)))) {
                            // 6 months new
                            if (vp.price > 0) {
                                // The six-month upgrade product fills rl_six, and the plain
                                // six-month product below fills rl_old_six, so the two six-month
                                // prices go to separate rows.
                                PrivateSelectPackageActivity.setSixMonthPrice(activity, PriceFormatter.format(vp.price));
                                TextView money = (TextView) activity.findViewById(R.id.rl_six).findViewById(
                                        R.id.tv_package_price);
                                money.setText(activity.getString(
                                        R.string.private_pay_money_show,
                                        PrivateSelectPackageActivity.getSixMonthPrice(activity)));
                            }
                        } else if (vp.productId.equals(AndroidPaySubsManager.getCallingPlan06ProductId(PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)))) {
                            // 6 months medium plan
                            if (vp.price > 0) {
                                PrivateSelectPackageActivity.setMediumPrice(activity, PriceFormatter.format(vp.price));
                                TextView money = (TextView) activity.findViewById(R.id.rl_old_six)
                                        .findViewById(
                                                R.id.tv_package_price);
                                money.setText(activity.getString(
                                        R.string.private_pay_money_show,
                                        PrivateSelectPackageActivity.getMediumPrice(activity)));
                            }
                        } else if (vp.productId.equals(AndroidPaySubsManager.getNewCallingPlan01UpgradeProductId(PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)))) {
                            // 1 month
                            if (vp.price > 0) {
                                // This is the monthly upgrade product id that both small plan
                                // click listeners open, so the price set here is for the plan
                                // those clicks show.
                                PrivateSelectPackageActivity.setSmallPrice(activity, PriceFormatter.format(vp.price));
                                TextView money = (TextView) activity.findViewById(R.id.rl_one).findViewById(
                                        R.id.tv_package_price);
                                money.setText(activity.getString(
                                        R.string.private_pay_money_show,
                                        PrivateSelectPackageActivity.getSmallPrice(activity)));
                            }
                        }
                    }
                }
            } else {
                // Any non-zero errCode, the -1 default included, shows the timeout toast and logs
                // the failure event.
                ToastUtils.show(context, R.string.timeout_content);
                NamedEventAnalytics.logEvent("package_list_select_request_fail");
            }
            // Runs after both the success and the failure path of a product list result, but not
            // after a locale change.
            activity.hideLoading();
        }
    }
}
