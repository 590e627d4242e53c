/*
 * Fills the three calling-plan cards of the package selection screen from a product-list
 * broadcast. onReceive first filters by command tag and finishes the screen on a locale change.
 * For the product-list action it walks the products and keeps only the three known plan ids. For
 * each kept product it stores price, minutes, texts and expiration in preferences and in the
 * activity's lookup maps, then writes the text of that plan's card views. The loading dialog is
 * dismissed after every product-list broadcast, whether it succeeded or failed.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.telvivex.db.PrefKeys;
import app.plan.util.CallingPlanUtils;
import app.analytics.Analytics;
import app.util.PriceFormatter;
import app.util.Logger;
import app.util.ToastUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.VirtualProduct;
import ws.cysano.im.telvivex.bean.VirtualProductBean;
import ws.cysano.im.ui.telvivex.PrivateMCSelectPackageActivity;

/**
 * 设置电话套餐的信息列表, 监听电话的产品信息
 *
 */
public class PackageListReceiver extends BroadcastReceiver {
	public final PrivateMCSelectPackageActivity activity;
	
	public PackageListReceiver(PrivateMCSelectPackageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		String action = paramIntent.getAction();
		int cmd = paramIntent.getIntExtra("command_tag", 0);
		// Every action, the locale change included, is dropped unless the intent carries
		// command_tag 9. A missing tag reads as 0, so it is dropped too.
		if (cmd != 9) {
			return;
		}

		if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
			activity.finish();
			return;
		}

		if ("ws.cysano.im.model.constant.GET_VIRTUAL_PRODUCTLIST".equals(action)) {
			// A missing errCode reads as -1, so only an explicit 0 counts as success. Any other
			// value shows the timeout toast instead.
			int errCode = paramIntent.getIntExtra("errCode", -1);
			if (errCode == 0) {
				Logger.info(PrivateMCSelectPackageActivity.getLogTag(), "get virtual product list errorCode:" + errCode);
				List<VirtualProductBean> virtualProductList = paramIntent.getParcelableArrayListExtra("product_list");
				// A null or empty list only logs a black-list analytics event and leaves the cards
				// as they were.
				if (virtualProductList != null && virtualProductList.size() > 0) {
					int i = 0;
					for (VirtualProduct virtualProuct : virtualProductList) {
						// MC_CM_AND_IAP_CALLINGPLAN_01 MC_CM_AND_IAP_CALLINGPLAN_06 MC_CM_AND_IAP_CALLINGPLAN_11
						if (("MC_CM_AND_IAP_CALLINGPLAN_01".equals(virtualProuct.productId))
								|| ("MC_CM_AND_IAP_CALLINGPLAN_06".equals(virtualProuct.productId))
								|| ("MC_CM_AND_IAP_CALLINGPLAN_11".equals(virtualProuct.productId))) {
							// The formatted price is stored on the activity first, and the lines
							// below read it back through getPriceText, so this call must stay
							// ahead of them.
							PrivateMCSelectPackageActivity.setPriceText(activity, PriceFormatter.format(virtualProuct.price));
							String price = activity.getString(R.string.private_pay_money_show, PrivateMCSelectPackageActivity.getPriceText(activity));
							String tempChannelName = virtualProuct.subject;
							String callMin = virtualProuct.minutes+"";
							String TextCount = virtualProuct.texts+"";
							// Saved as one comma-joined string under the plan prefix plus product
							// id, in the order price text, minutes, texts, expiration. For minutes
							// 100, texts 50 and expiration 30, the value is the price text
							// followed by ,100,50,30.
							PrefKeys.putString(PrefKeys.PLAN_PARAMS_PREFIX + virtualProuct.productId,
									PrivateMCSelectPackageActivity.getPriceText(activity) + "," + virtualProuct.minutes + "," + virtualProuct.texts + "," + virtualProuct.expiration, activity);
							// The preference and the four maps are written before the price check
							// below, so a product with a negative price is still recorded. Only
							// its card views are left untouched.
							PrivateMCSelectPackageActivity.getPriceMap(activity).put(virtualProuct.productId, PrivateMCSelectPackageActivity.getPriceText(activity));
							PrivateMCSelectPackageActivity.getMinutesMap(activity).put(virtualProuct.productId, virtualProuct.minutes+"");
							PrivateMCSelectPackageActivity.getTextsMap(activity).put(virtualProuct.productId, virtualProuct.texts+"");
							PrivateMCSelectPackageActivity.getExpirationMap(activity).put(virtualProuct.productId, virtualProuct.expiration+"");
							if (virtualProuct.productId.equals("MC_CM_AND_IAP_CALLINGPLAN_01")) {
								// A negative price skips this card. The continue also skips the
								// increment of i, so i counts only the products whose card was
								// filled.
								if(virtualProuct.price >= 0){
									PrivateMCSelectPackageActivity.setCurrency(activity, virtualProuct.currency);
									PrivateMCSelectPackageActivity.getPlan01PriceView(activity).setText(price);
									PrivateMCSelectPackageActivity.getPlan01TitleView(activity).setText(activity.getString(R.string.Key_7253));
									PrivateMCSelectPackageActivity.getPlan01TextsView(activity).setText(CallingPlanUtils.getPlanTierLabel(virtualProuct.texts));
									PrivateMCSelectPackageActivity.getPlan01MinutesView(activity).setText(CallingPlanUtils.getPlanPrefix(virtualProuct.minutes));
								} else {
									continue;
								}
							} else if (virtualProuct.productId.equals("MC_CM_AND_IAP_CALLINGPLAN_06")) {
								if(virtualProuct.price >= 0){
									PrivateMCSelectPackageActivity.setCurrency(activity, virtualProuct.currency);
									PrivateMCSelectPackageActivity.getPlan06PriceView(activity).setText(price);
									PrivateMCSelectPackageActivity.getPlan06TitleView(activity).setText(activity.getString(R.string.Key_7254));
									PrivateMCSelectPackageActivity.getPlan06TextsView(activity).setText(CallingPlanUtils.getPlanTierLabel(virtualProuct.texts));
									PrivateMCSelectPackageActivity.getPlan06MinutesView(activity).setText(CallingPlanUtils.getPlanPrefix(virtualProuct.minutes));
								} else {
									continue;
								}
							} else if (virtualProuct.productId.equals("MC_CM_AND_IAP_CALLINGPLAN_11")) {
								if(virtualProuct.price >= 0){
									PrivateMCSelectPackageActivity.setCurrency(activity, virtualProuct.currency);
									PrivateMCSelectPackageActivity.getPlan11PriceView(activity).setText(price);
									PrivateMCSelectPackageActivity.getPlan11TitleView(activity).setText(activity.getString(R.string.Key_7255));
									PrivateMCSelectPackageActivity.getPlan11TextsView(activity).setText(CallingPlanUtils.getPlanTierLabel(virtualProuct.texts));
									PrivateMCSelectPackageActivity.getPlan11MinutesView(activity).setText(CallingPlanUtils.getPlanPrefix(virtualProuct.minutes));
								} else {
									continue;
								}
							}
							i++;
						}
					}
				} else {
					Analytics.logEvent("purchase_number", "mc_select_package_black_list");
				}
			} else {

				ToastUtils.show(paramContext, R.string.timeout_content);
			}
			// Runs after both the success and the failure branch of the product-list action. The
			// locale-change path returns before reaching it.
			activity.cancelDialog();
		}
	}
}
