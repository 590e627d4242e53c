package app.main.core.model.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingPurchase;
import app.model.AppSession;
import app.payment.PayOrder;
import lib.app.core.model.billing.PurchaseRequests;
import org.json.JSONException;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.KexinApp;

/**
 * Checks paid store purchases whose product was not delivered, one at a time: the billing server
 * verifies each and then delivers its product. Each order's outcome goes out as
 * RESTORE_DELIVER_RESULT with its productId and result.
 */
public class OrderCheckHelper {
    private static OrderCheckHelper instance;

    /** True while an order is being checked. */
    public boolean running;
    private final List<PayOrder> orders = new ArrayList<>();
    private PayOrder current;
    private BillingPurchase purchase;

    public static synchronized OrderCheckHelper getInstance() {
        if (instance == null) {
            instance = new OrderCheckHelper();
        }
        return instance;
    }

    public void addOrder(PayOrder order) {
        orders.add(order);
    }

    /** Checks the next order; the server's replies take each one on. */
    public void start() {
        if (running) {
            return;
        }
        if (orders.isEmpty()) {
            return;
        }
        current = orders.remove(0);
        running = true;
        IntentFilter filter = new IntentFilter(VERIFIED);
        filter.addAction(DELIVERED);
        ContextCompat.registerReceiver(KexinApp.getInstance(), replies, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        try {
            purchase = new BillingPurchase("inapp", current.purchaseData, current.signature);
            request(22, PurchaseRequests.buildVerifyRequest(userId(), purchase, client()), "/billing/gpiab/verifyPurchaseData");
        } catch (JSONException e) {
            finish(false);
        }
    }

    private static final String VERIFIED = "ws.cysano.im.model.constant.ACTION_ANDROID_PAY_VERIFY_PURCHASE_DATA";
    private static final String DELIVERED = "ws.cysano.im.model.constant.ACTION_ANDROID_PAY_DELIVER";

    private final BroadcastReceiver replies = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("errCode", -1) != 0) {
                finish(false);
            } else if (!current.tradeNo.equals(intent.getStringExtra("extra_android_pay_create_order_developerload"))) {
                return;
            } else if (VERIFIED.equals(intent.getAction())) {
                request(23, PurchaseRequests.buildDeliverRequest(userId(), purchase, client()), "/billing/gpiab/deliver");
            } else {
                finish(true);
            }
        }
    };

    private void finish(boolean delivered) {
        running = false;
        try {
            KexinApp.getInstance().unregisterReceiver(replies);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        Intent result = new Intent("ws.cysano.im.model.constant.RESTORE_DELIVER_RESULT");
        result.setPackage(KexinApp.getInstance().getPackageName());
        result.putExtra("productId", current.productId);
        result.putExtra("result", delivered);
        KexinApp.getInstance().sendBroadcast(result);
        start();
    }

    private static void request(int cmdTag, String data, String path) {
        client().CommonRestCall(0L, cmdTag, data, path, 0L);
    }

    private static IClientInstance client() {
        return Jucore.getInstance().getClientInstance();
    }

    private static String userId() {
        return String.valueOf(AppSession.getInstance().getUserId());
    }
}
