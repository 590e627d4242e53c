package ws.cysano.im.ui.gift;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.base.core.service.purchase.PayParamsBuilder;
import app.client.core.model.order.OrderConstants;
import app.client.core.model.payment.CreditCardDiscount;
import app.gift.receiver.ChooseFriendReceiver;
import app.main.core.util.ActivityChecks;
import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.pay.WebPayActivity;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;

/**
 * Gives the premium features to a friend chosen from the friend list, at the gift list's price. A
 * friend who has them already is told so (ChooseFriendReceiver); for another the premium features
 * are paid on the web pay page.
 */
public class ChooseFriendToUseActivity extends BasePrivateActivity implements AdapterView.OnItemClickListener {
    public String friendId = "";
    public String price;
    public CreditCardDiscount creditCardDiscount;
    public final List<Friend> friends = new ArrayList<Friend>();
    public final BroadcastReceiver resultReceiver = new ChooseFriendReceiver(this);

    public static String getFriendId(ChooseFriendToUseActivity activity) {
        return activity.friendId;
    }

    public static String getPrice(ChooseFriendToUseActivity activity) {
        return activity.price;
    }

    public static void setPrice(ChooseFriendToUseActivity activity, String price) {
        activity.price = price;
    }

    public static void setCreditCardDiscount(ChooseFriendToUseActivity activity, CreditCardDiscount discount) {
        activity.creditCardDiscount = discount;
    }

    public static void hideQueryProgress(ChooseFriendToUseActivity activity) {
        activity.hideLoading();
    }

    public static void onFriendHasPremium(ChooseFriendToUseActivity activity) {
        activity.hideLoading();
    }

    public static void dismissOrderProgress(ChooseFriendToUseActivity activity) {
        activity.hideLoading();
    }

    public static void onOrderQueryFailed(ChooseFriendToUseActivity activity) {
        activity.hideLoading();
    }

    public static void onProductListLoaded(ChooseFriendToUseActivity activity) {
        activity.hideLoading();
    }

    /** The premium features are paid for the friend on the web pay page. */
    public static void startPremiumPurchase(ChooseFriendToUseActivity activity, String friendId, String productId, String price) {
        String title = activity.getString(R.string.Key_6593_product_premium_features_forever);
        String params = PayParamsBuilder.build(productId, null, title, "", "", "",
                activity.getString(R.string.private_number_renew_price, price), new BigDecimal(price).floatValue(), "USD",
                ActivityChecks.getPayId(friendId));
        activity.startActivity(new Intent(activity, WebPayActivity.class).putExtra("params", params)
                .putExtra("receiver_user_id", friendId).putExtra("planId", productId).putExtra("from", "ChooseFriendToUseActivity"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_choose_friend);
        setCommonTitle(getString(R.string.gift_choose_friend_title));
        price = getString(R.string.advan_ver_price);
        ((TextView) findViewById(R.id.gift_notice_price)).setText(getString(R.string.Key_5068_price, price));
        List<String> names = new ArrayList<String>();
        for (Friend friend : AppSession.getInstance().getFriendList()) {
            friends.add(friend);
            names.add(friend.getName());
        }
        ListView list = findViewById(R.id.gift_friend_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.QUERY_FRIEND_PREMIUM");
        filter.addAction("ws.cysano.im.model.constant.GET_ORDER_RESULT");
        filter.addAction("ws.cysano.im.model.constant.GET_VIRTUAL_PRODUCTLIST");
        filter.addAction("ws.cysano.im.model.constant.ACTION_CREDIT_CARD_DISCOUNT_MAX");
        registerReceiver(resultReceiver, filter);
        showLoading();
        Jucore.getInstance().getVirtualNumberInst().GetVirtualProductList(0, 19, 2, 100, "US", "com.cysano.cysanoAdhoc", "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        friendId = String.valueOf(friends.get(position).userId);
        showLoading();
        Jucore.getInstance().getClientInstance().QueryFriendProductPurchased(0, 1, 6754958L,
                friends.get(position).userId, OrderConstants.PURCHASE_QUERY_ARG);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }
}
