package ws.cysano.im.JucoreAdp.CbImplement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import app.aeskey.CloudStorageState;
import app.core.main.push.PushRegistrar;
import app.model.AppSession;
import app.telvivex.db.PayOrderManager;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.util.Logger;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ActivationResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.AddToFriendListResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ClientConnectedIndication;
import ws.cysano.im.JucoreAdp.Types.DataStructs.CommonSuperPasswordResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.QueryFriendPresenceResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.RegisterResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.SearchUserResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateGroupResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateProfileResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.search_item_response;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.KexinApp;

/**
 * Turns the client library's replies into what the screens wait for: messages to the registered
 * handler and broadcasts. Jucore hands each reply to the registered callback, or to the base one
 * when no screen has registered.
 */
public class ClientInstCallback {
    public static final String TAG = "ClientInstCallback";
    /** The handler message that carries a CommonRestCall reply. */
    public static final int WHAT_COMMON_REST = 700;
    /** The handler message of a group's update. */
    public static final int WHAT_UPDATE_GROUP = 30;
    /** The application context, kept from the last callback made with a context. */
    private static Context appContext;
    private Handler handler;

    public ClientInstCallback() {
    }

    public ClientInstCallback(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public void registHandler(Handler handler) {
        this.handler = handler;
    }

    public void clearHandler() {
        handler = null;
    }

    public void OnPingResponse(int errCode) {
        if (errCode != 0) {
            Bundle b = new Bundle();
            b.putInt("errorCode", errCode);
            send(100002, b);
        }
    }

    public void OnClientConnected(ClientConnectedIndication indication) {
        app.model.AppSession.getInstance().connected = indication.result == 0;
        app.model.AppSession.getInstance().connectState = indication.result == 0 ? 1 : 0;
        app.model.AppSession.getInstance().onlineStatus = indication.result == 0 ? 2 : 0;
        if (indication.result == 0 && indication.selfUserID != 0) {
            app.model.AppSession.getInstance().userInfo.userId = indication.selfUserID; // the signed-in account
            PushRegistrar.init(AppSession.getInstance().getUserKey());
            PushRegistrar.start();
            if (AppSession.getInstance().pendingCall != null) {
                AppSession.getInstance().pendingCall.ring();
            }
        }
        Bundle b = new Bundle();
        b.putSerializable("connect", indication);
        send(100000, b);
    }

    public void OnRegisterResponse(long cmdCookie, int cmdTag, RegisterResponse response) {
        Bundle b = new Bundle();
        b.putInt("returnedActiveCode", response.returnedActiveCode);
        b.putInt("errorCode", response.errCode);
        send(1, b);
    }

    public void OnActivationResponse(long cmdCookie, int cmdTag, ActivationResponse response, boolean hasRegist) {
        Bundle b = new Bundle();
        b.putInt("errorCode", response.errCode);
        b.putBoolean("hasRegist", hasRegist);
        b.putLong("userId", response.userID);
        b.putLong("publicUserId", response.publicUserID);
        send(2, b);
    }

    /** "friend" carries the first user found; it is absent when none matched. */
    public void OnSearchUserResponse(long cmdCookie, int cmdTag, SearchUserResponse response) {
        Bundle b = new Bundle();
        b.putBoolean("error", response.errCode != 0);
        if (response.searchResult != null && !response.searchResult.isEmpty()) {
            search_item_response item = response.searchResult.firstElement();
            Friend friend = new Friend();
            friend.userId = item.userID;
            friend.kID = item.publicUserID;
            friend.nickName = item.displayName;
            b.putSerializable("friend", friend);
        }
        send(6, b);
    }

    public void OnUpdateProfileResponse(long cmdCookie, int cmdTag, UpdateProfileResponse response) {
        if (response.errCode != 0) {
            send(22, new Bundle());
        }
    }

    public void OnDeleteMyHeadImgResponse(long cmdCookie, int cmdTag, int errCode) {
        log("DeleteMyHeadImg", cmdTag, errCode);
    }

    /** Message 13: the friends were added; "response" carries the ids the server confirms. */
    public void OnAddToFriendListResponse(long cmdCookie, int cmdTag, AddToFriendListResponse response) {
        log("AddToFriendList", cmdTag, response.errCode);
        Bundle b = new Bundle();
        b.putSerializable("response", response);
        send(13, b);
    }

    /** "response" carries the group's id, or the error. */
    public void OnUpdateGroupResponse(long cmdCookie, int cmdTag, UpdateGroupResponse response) {
        log("UpdateGroupUsers", cmdTag, response.errCode);
        Bundle b = new Bundle();
        b.putSerializable("response", response);
        send(WHAT_UPDATE_GROUP, b);
    }

    public void OnQueryFriendPresenceResponse(long cmdCookie, int cmdTag, QueryFriendPresenceResponse response) {
        log("QueryFriendsPresence", cmdTag, response.errCode);
    }

    public void OnSendEmailResponse(long cmdCookie, int cmdTag, int errCode) {
        log("SendEmail", cmdTag, errCode);
    }

    /**
     * Every reply goes to the handler as WHAT_COMMON_REST with the request's tag, its error code
     * and result. Store purchases' replies also go out as the pay screen's broadcasts (create order 21/37, verify
     * 22, deliver 23/26) and the restore screen's (47); a verified order (22/38) is stored with status 10,
     * a delivered one with 0.
     */
    public void OnCommonRestCallResponse(long cmdCookie, int cmdTag, int errCode, String result) {
        log("CommonRestCall", cmdTag, errCode);
        CommonRestCall.onResponse(cmdTag, errCode, result);
        Bundle b = new Bundle();
        b.putInt("cmdTag", cmdTag);
        b.putInt("errCode", errCode);
        b.putString("result", result);
        send(WHAT_COMMON_REST, b);
        JSONObject reply = new JSONObject();
        try {
            reply = new JSONObject(result);
        } catch (JSONException | NullPointerException e) {
            // no result: the reply is its error code alone
        }
        Context context = appContext != null ? appContext : KexinApp.getInstance();
        String action = cmdTag == 21 || cmdTag == 37 ? "ACTION_ANDROID_PAY_CREATE_ORDER"
                : cmdTag == 22 || cmdTag == 38 ? "ACTION_ANDROID_PAY_VERIFY_PURCHASE_DATA"
                : cmdTag == 23 || cmdTag == 26 ? "ACTION_ANDROID_PAY_DELIVER" : null;
        if (cmdTag == 23 || cmdTag == 26 || cmdTag == 39) {
            // The deliver (or a subscription upgrade's report, 39, sent in its place) is answered: none is in
            // flight, so the pay screen may deliver the next purchase.
            AppSession.getInstance().deliverPending = false;
        }
        if (action != null) {
            if (action.endsWith("VERIFY_PURCHASE_DATA")) {
                // The purchase's verification is answered: the session verifies no more.
                AppSession.getInstance().purchaseInProgress = false;
            }
            if (errCode == 0 && !action.endsWith("CREATE_ORDER")) {
                PayOrderManager.updateOrderStatus(reply.optString("orderId"), action.endsWith("DELIVER") ? 0 : 10, context);
            }
            if (errCode == 0 && reply.has("cloudExpireTime")) {
                // A delivered cloud plan: recorded where the vault tab and the settings read it.
                PrefKeys.putBoolean(PrefKeys.CLOUD_ACTIVATED, true, context);
                PrefKeys.putString(CloudStorageState.PRODUCT_ID, reply.optString("productId").toUpperCase(), context);
                PreferenceHelper.putLong(PrefKeys.EXPIRE_TIME, reply.optLong("cloudExpireTime"), context);
            }
            Intent intent = new Intent("ws.cysano.im.model.constant." + action);
            intent.putExtra("errCode", errCode);
            intent.putExtra("extra_android_pay_create_order_developerload", reply.optString("developerPayload"));
            intent.putExtra("extra_reson", "errCode " + errCode);
            if (cmdTag != 38) {
                // A subscription's verification (38) is no one-time purchase's: it is not consumed, the pay screen delivers it.
                broadcast(intent);
            }
            if (reply.has("callPlanId")) {
                // The paid plan's order: the number is the user's under the call plan.
                Intent order = new Intent("ws.cysano.im.model.constant.GET_ORDER_RESULT");
                order.putExtra("command_tag", AppSession.getInstance().purchaseTag);
                order.putExtra("result", true);
                order.putExtra("orderStatus", reply.optInt("orderStatus"));
                order.putExtra("orderNO", reply.optLong("developerPayload"));
                order.putExtra("callPlanId", reply.optInt("callPlanId"));
                order.putExtra("productId", reply.optString("productId"));
                order.putExtra("paymentId", reply.optString("orderId"));
                broadcast(order);
            }
        } else if (cmdTag == 47) {
            Intent intent = new Intent("ws.cysano.im.model.constant.RESTORE_SUBS_RESULT");
            intent.putExtra("result", errCode == 0);
            broadcast(intent);
        }
    }

    /** The recovery password was saved, or a reset code was mailed. */
    public void OnSetSuperPasswordResponse(long cmdCookie, int cmdTag, CommonSuperPasswordResponse response) {
        broadcast(new Intent("ws.cysano.im.model.constant.SET_SUPERPASSWORD_REWRITE").putExtra("errCode", response.errCode));
    }

    /** The reset code was checked. */
    public void OnModifySuperPasswordResponse(long cmdCookie, int cmdTag, CommonSuperPasswordResponse response) {
        broadcast(new Intent("ws.cysano.im.model.constant.MODIFY_SUPERPASSWORD_REWRITE").putExtra("errCode", response.errCode));
    }

    /** The master password was checked: the right one brings the secure cookie that opens the cloud backup. */
    public void OnVerifySuperPasswordResponse(long cmdCookie, int cmdTag, CommonSuperPasswordResponse response) {
        broadcast(new Intent("ws.cysano.im.model.constant.VERIFY.SUPER_PASSWORD").putExtra("errCode", response.errCode)
                .putExtra("extra_cookie", response.secureCookie).putExtra("extra_user_space_url", response.spaceUrl)
                .putExtra("extra_left_time", response.leftTryTimes).putExtra("extra_left_hour", response.leftLockTime));
    }

    public void OnGetNewProductReceiptResponse(long cmdCookie, int cmdTag, int errCode) {
        log("GetNewProductReceipt", cmdTag, errCode);
    }

    /** result: whether the friend holds the product. */
    public void OnQueryFriendProductPurchased(long cmdCookie, int cmdTag, int errCode, boolean result) {
        Intent intent = new Intent("ws.cysano.im.model.constant.QUERY_FRIEND_PREMIUM");
        intent.putExtra("cmdCookie", cmdCookie);
        intent.putExtra("command_tag", cmdTag);
        intent.putExtra("errCode", errCode);
        intent.putExtra("result", result);
        broadcast(intent);
    }

    public final void send(int what, Bundle data) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        Message msg = h.obtainMessage(what);
        msg.setData(data);
        h.sendMessage(msg);
    }

    public final void broadcast(Intent intent) {
        Context context = appContext != null ? appContext : KexinApp.getInstance();
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    private void log(String request, int cmdTag, int errCode) {
        Logger.info(TAG, request + " reply tag=" + cmdTag + " errCode=" + errCode);
    }
}
