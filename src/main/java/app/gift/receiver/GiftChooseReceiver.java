/*
 * Routes four broadcasts into the GiftChooseActivity it holds by writing its public fields and
 * calling its methods. A premium query for the receiving user either starts the premium purchase
 * or shows that the user already has premium. An order result opens the gift chat, shows an order
 * error, or queries pending receipts again. Product-list replies tagged 17 or 18 fill priceMap and
 * currency and set the processing and premiumQueried flags, and the plan texts refresh only once
 * both flags are true. A credit-card-discount reply with errCode 0 is stored in orderListener.
 */
package app.gift.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
import ws.cysano.im.ui.gift.GiftChooseActivity;

public class GiftChooseReceiver extends BroadcastReceiver {
    public final GiftChooseActivity activity;

    public GiftChooseReceiver(GiftChooseActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ws.cysano.im.model.constant.QUERY_FRIEND_PREMIUM")) {
            // Loading is hidden before the tag check, so a premium reply with any tag closes it.
            this.activity.hideLoading();
            intent.getLongExtra("cmdCookie", 0);
            if (intent.getIntExtra("command_tag", 0) != 1) {
                return;
            }
            if (!StringUtils.isEmpty(this.activity.receiverUserId)) {
                if (!intent.getBooleanExtra("result", false)) {
                    // The price shown comes from a string resource, not from priceMap.
                    this.activity.startPremiumPay("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT", this.activity.getString(R.string.advan_ver_price), "");
                    return;
                }
                ActivityChecks.showAlreadyPremium(this.activity);
            }
        } else if (intent.getAction().equals("ws.cysano.im.model.constant.GET_ORDER_RESULT")) {
            // Only tag 15 is handled here, and for any other tag the loading stays up.
            if (intent.getIntExtra("command_tag", 0) != 15) {
                return;
            }
            this.activity.hideLoading();
            if (intent.getBooleanExtra("query_ali_gift_result", false)) {
                int errCode = intent.getIntExtra("orderNumberErrCode", -1);
                // errCode defaults to -1 when absent, which matches neither branch below.
                if (errCode == 0) {
                    ChatGroup chatGroup = (ChatGroup) intent.getSerializableExtra("get_chatgroup");
                    if (chatGroup != null && !StringUtils.isEmpty(chatGroup.groupId)) {
                        GiftOrderHandler.openChat(chatGroup, this.activity);
                        this.activity.finish();
                    }
                } else if (errCode == 34) {
                    ActivityChecks.showOrderError(this.activity);
                }
            } else {
                // When the query fails, pending receipts are queried again and the plan texts are
                // redrawn from pendingStatusMap, leaving the screen open.
                this.activity.queryPendingReceipts();
                this.activity.refreshPlanPriceTexts(this.activity.pendingStatusMap);
            }
        } else if ("ws.cysano.im.model.constant.GET_VIRTUAL_PRODUCTLIST".equals(intent.getAction())) {
            int cmdTag = intent.getIntExtra("command_tag", 0);
            // Both tags take the same path. Any other tag, including a missing one read as 0,
            // returns before the loading state changes.
            if (cmdTag != 17 && cmdTag != 18) {
                return;
            }
            int errCode = intent.getIntExtra("errCode", -1);
            if (errCode == 0) {
                Logger.info("GiftChooseActivity", "get virtual product list errorCode:" + errCode);
                ArrayList productList = intent.getParcelableArrayListExtra("product_list");
                if (productList != null && productList.size() > 0) {
                    Iterator it = productList.iterator();
                    while (it.hasNext()) {
                        VirtualProduct virtualProduct = (VirtualProductBean) it.next();
                        // Every product in the list is checked with no early exit, and ids that
                        // match none of the five branches are skipped.
                        if (virtualProduct.productId.equals("CM_AND_IAP_CALLINGPLAN_11")) {
                            // The flag is set even when the price is 0 or less, so a known product
                            // counts as queried without adding a price.
                            this.activity.premiumQueried = true;
                            if (virtualProduct.price > 0.0f) {
                                // currency is taken only from this product and the
                                // premium-extension one, so when both appear, the later one in the
                                // list wins.
                                this.activity.currency = virtualProduct.currency;
                                this.activity.priceMap.put("CM_AND_IAP_CALLINGPLAN_11", ActivityChecks.formatPrice(virtualProduct.price));
                            }
                        } else if (virtualProduct.productId.equals("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE")) {
                            this.activity.premiumQueried = true;
                            if (virtualProduct.price > 0.0f) {
                                this.activity.priceMap.put("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE", ActivityChecks.formatPrice(virtualProduct.price));
                            }
                        } else if (virtualProduct.productId.equals("CM_AND_IAP_CALLINGPLAN_06")) {
                            this.activity.premiumQueried = true;
                            if (virtualProduct.price > 0.0f) {
                                this.activity.priceMap.put("CM_AND_IAP_CALLINGPLAN_06", ActivityChecks.formatPrice(virtualProduct.price));
                            }
                        } else if (virtualProduct.productId.equals("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE")) {
                            this.activity.premiumQueried = true;
                            if (virtualProduct.price > 0.0f) {
                                this.activity.priceMap.put("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE", ActivityChecks.formatPrice(virtualProduct.price));
                            }
                        } else if (virtualProduct.productId.equals("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT")) {
                            // Only the premium-extension product sets processing, which is the
                            // second flag the check below needs.
                            this.activity.processing = true;
                            if (virtualProduct.price > 0.0f) {
                                this.activity.currency = virtualProduct.currency;
                                this.activity.priceMap.put("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT", ActivityChecks.formatPrice(virtualProduct.price));
                            }
                        }
                    }
                }
            } else {
                // On failure the flags are still checked below, so if earlier replies set both,
                // the plan texts refresh anyway.
                this.activity.hideLoading();
                ToastUtils.show(context,R.string.timeout_content);
            }
            // Plan texts refresh and the dialog closes only when both flags are set. They are not
            // reset here, so earlier broadcasts count. Otherwise, success calls onCancel; on
            // failure hideLoading has already run.
            if (!this.activity.processing || !this.activity.premiumQueried) {
                if (errCode == 0) {
                    this.activity.onCancel();
                }
            } else {
                // Example: a tag-17 reply carrying only CALLINGPLAN_06 at price 4.99 stores its
                // formatted price and sets premiumQueried, then ends in onCancel because
                // processing is still false. A later tag-18 reply with PREMIUM_FEATURES_EXT sets
                // processing, so that reply reaches this branch.
                this.activity.refreshPlanPriceTexts(this.activity.pendingStatusMap);
                this.activity.hideLoading();
            }
        } else if ("ws.cysano.im.model.constant.ACTION_CREDIT_CARD_DISCOUNT_MAX".equals(intent.getAction())
                && intent.getIntExtra("errCode", -1) == 0)
            this.activity.orderListener = (CreditCardDiscount) intent.getSerializableExtra("CreditCardDiscount");

    }
}
