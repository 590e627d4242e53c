package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.client.core.model.order.GiftReceipt;
import app.payment.PayOrder;

/**
 * The store purchases' orders (pay_order.db), one row per billing-server order (its trade number,
 * the purchase's developer payload), with the order's status:
 * 13 created and sent to the store, 96125487 paid and saved for verification, 10 verified,
 * 11 consumed and waiting for delivery, 0 delivered.
 */
public class PayOrderManager {
    private static SQLiteOpenHelper helper;
    private static Context appContext;

    /** Opens the database of the running app; a new app instance gets its own. */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(appContext, "pay_order.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE pay_order (tradeNo TEXT PRIMARY KEY, orderId TEXT, productId TEXT,"
                            + " purchaseData TEXT, signature TEXT, status INTEGER, receiverUserId TEXT, requestData TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Stores the order of that trade number, replacing what was stored for it. */
    public static void savePayOrder(String tradeNo, String purchaseData, String signature, int status,
            String productId, String receiverUserId, String requestData, Context context) {
        ContentValues values = new ContentValues();
        values.put("tradeNo", tradeNo);
        try {
            values.put("orderId", purchaseData == null || purchaseData.isEmpty() ? "" : new JSONObject(purchaseData).optString("orderId"));
        } catch (JSONException e) {
            values.put("orderId", "");
        }
        values.put("productId", productId);
        values.put("purchaseData", purchaseData);
        values.put("signature", signature);
        values.put("status", status);
        values.put("receiverUserId", receiverUserId);
        values.put("requestData", requestData);
        db(context).insertWithOnConflict("pay_order", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static PayOrder queryByProductId(Context context, String productId, String tradeNo) {
        return query(context, "productId = ? AND tradeNo = ?", productId, tradeNo);
    }

    public static PayOrder queryByType(Context context, String productId, int status) {
        return query(context, "productId = ? AND status = ?", productId, String.valueOf(status));
    }

    public static PayOrder findOrder(Context context, String productId, String orderId) {
        return query(context, "productId = ? AND orderId = ?", productId, orderId);
    }

    /** The orders whose store purchase is paid and not yet delivered. */
    public static ArrayList<PayOrder> getPayOrders(Context context) {
        return queryAll(context, "purchaseData != '' AND status != 0");
    }

    public static void updateOrderStatus(String orderId, int status, Context context) {
        update(context, status, "orderId = ?", orderId);
    }

    public static void updateOrderStatus(int status, String productId, String receiverUserId, Context context) {
        update(context, status, "productId = ? AND receiverUserId = ?", productId, receiverUserId);
    }

    /** The orders of gifts for the friend: product, trade number and status (store orders have no pay way). */
    public static List<GiftReceipt> queryFriendReceipts(Context context, String receiverUserId) {
        List<GiftReceipt> receipts = new ArrayList<GiftReceipt>();
        Cursor c = db(context).query("pay_order", null, "receiverUserId = ?", new String[]{receiverUserId}, null, null, null);
        while (c.moveToNext()) {
            GiftReceipt receipt = new GiftReceipt();
            receipt.productId = c.getString(c.getColumnIndexOrThrow("productId"));
            receipt.payId = c.getString(c.getColumnIndexOrThrow("tradeNo"));
            receipt.status = c.getInt(c.getColumnIndexOrThrow("status"));
            receipts.add(receipt);
        }
        c.close();
        return receipts;
    }

    private static void update(Context context, int status, String where, String... args) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db(context).update("pay_order", values, where, args);
    }

    private static PayOrder query(Context context, String where, String... args) {
        ArrayList<PayOrder> orders = queryAll(context, where, args);
        return orders.isEmpty() ? null : orders.get(0);
    }

    private static ArrayList<PayOrder> queryAll(Context context, String where, String... args) {
        ArrayList<PayOrder> orders = new ArrayList<>();
        Cursor c = db(context).query("pay_order", null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                PayOrder order = new PayOrder();
                order.tradeNo = c.getString(c.getColumnIndexOrThrow("tradeNo"));
                order.productId = c.getString(c.getColumnIndexOrThrow("productId"));
                order.purchaseData = c.getString(c.getColumnIndexOrThrow("purchaseData"));
                order.signature = c.getString(c.getColumnIndexOrThrow("signature"));
                order.status = c.getInt(c.getColumnIndexOrThrow("status"));
                orders.add(order);
            }
            return orders;
        } finally {
            c.close();
        }
    }
}
