/*
 * Routes four broadcasts back into the ChooseFriendToUseActivity it holds, going through the
 * activity's static accessors rather than its fields. A premium query for the chosen friend either
 * starts a premium purchase when the friend lacks premium or reports that they already have it. An
 * order-result broadcast opens the gift chat or shows an error, and a product-list broadcast fills
 * in the premium-extension price and the notice text. A credit-card-discount broadcast stores the
 * discount when its errCode is 0. The first three act only on their own command tag, so broadcasts
 * with other tags are dropped.
 */
package app.gift.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.client.core.model.payment.CreditCardDiscount;
import app.client.core.ui.chat.group.GiftOrderHandler;
import app.main.core.util.ActivityChecks;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ToastUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.VirtualProduct;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.telvivex.bean.VirtualProductBean;
import ws.cysano.im.ui.gift.ChooseFriendToUseActivity;

public class ChooseFriendReceiver extends BroadcastReceiver {
    public final ChooseFriendToUseActivity activity;

    public ChooseFriendReceiver(ChooseFriendToUseActivity activity1) {
        this.activity = activity1;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ws.cysano.im.model.constant.QUERY_FRIEND_PREMIUM")) {
            intent.getLongExtra("cmdCookie", 0);
            // Only tag 1 is handled here; a missing tag reads as 0 and is ignored.
            if (intent.getIntExtra("command_tag", 0) != 1) {
                return;
            }
            // With no friend chosen, the result is dropped and the query progress stays up.
            if (!StringUtils.isEmpty(ChooseFriendToUseActivity.getFriendId(this.activity))) {
                if (!intent.getBooleanExtra("result", false)) {
                    ChooseFriendToUseActivity.hideQueryProgress(this.activity);
                    // The purchase uses whatever price the product-list branch last stored through
                    // setPrice.
                    ChooseFriendToUseActivity.startPremiumPurchase(this.activity, ChooseFriendToUseActivity.getFriendId(this.activity), "CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT", ChooseFriendToUseActivity.getPrice(this.activity));
                    return;
                }
                ChooseFriendToUseActivity.onFriendHasPremium(this.activity);
                ActivityChecks.showAlreadyPremium(this.activity);
            }
        } else if (intent.getAction().equals("ws.cysano.im.model.constant.GET_ORDER_RESULT")) {
            if (intent.getIntExtra("command_tag", 0) != 16) {
                return;
            }
            ChooseFriendToUseActivity.dismissOrderProgress(this.activity);
            if (intent.getBooleanExtra("query_ali_gift_result", false)) {
                int errCode = intent.getIntExtra("orderNumberErrCode", -1);
                // errCode defaults to -1, so a missing code matches neither 0 nor 34, and nothing
                // is shown beyond the dismissed progress.
                if (errCode == 0) {
                    ChatGroup chatGroup = (ChatGroup) intent.getSerializableExtra("get_chatgroup");
                    // The chat opens and the screen finishes only for a non-null group with a
                    // non-empty groupId; otherwise the screen stays open with no feedback.
                    if (chatGroup != null && !StringUtils.isEmpty(chatGroup.groupId)) {
                        GiftOrderHandler.openChat(chatGroup, this.activity);
                        this.activity.finish();
                    }
                } else if (errCode == 34) {
                    ActivityChecks.showOrderError(this.activity);
                }
            } else {
                ChooseFriendToUseActivity.onOrderQueryFailed(this.activity);
            }
        } else if (intent.getAction().equals("ws.cysano.im.model.constant.GET_VIRTUAL_PRODUCTLIST")) {
            if (intent.getIntExtra("command_tag", 0) != 19) {
                return;
            }
            int errCode = intent.getIntExtra("errCode", -1);
            if (errCode == 0) {
                Logger.info("ChooseFriendToUseActivity", "get virtual product list errorCode:" + errCode);
                ArrayList productList = intent.getParcelableArrayListExtra("product_list");
                if (productList != null && productList.size() > 0) {
                    Iterator it = productList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        VirtualProduct virtualProduct = (VirtualProductBean) it.next();
                        // The loop stops at the first premium-extension product. A price of 0 or
                        // less leaves the stored price and the notice text untouched.
                        if (virtualProduct.productId.equals("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT")) {
                            if (virtualProduct.price > 0.0f) {
                                ChooseFriendToUseActivity.setPrice(this.activity, ActivityChecks.formatPrice(virtualProduct.price));
                                ((TextView) this.activity.findViewById(R.id.gift_notice_price)).setText(this.activity.getString(R.string.Key_5068_price, new Object[]{ChooseFriendToUseActivity.getPrice(this.activity)}));
                            }
                            break;
                        }
                    }
                }
            } else {
                ToastUtils.show(context, R.string.timeout_content);
            }
            // Runs on success and on failure alike; on failure it runs after the timeout toast.
            ChooseFriendToUseActivity.onProductListLoaded(this.activity);
        } else if ("ws.cysano.im.model.constant.ACTION_CREDIT_CARD_DISCOUNT_MAX".equals(intent.getAction())
                && intent.getIntExtra("errCode", -1) == 0)
            ChooseFriendToUseActivity.setCreditCardDiscount(this.activity, (CreditCardDiscount) intent.getSerializableExtra("CreditCardDiscount"));
    }
}
