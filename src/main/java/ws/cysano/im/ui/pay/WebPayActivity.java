/*
 * Loads a fixed web payment page with the intent's "params" appended and shows a loading dialog
 * while it loads. `JsBridge` is exposed to the page as "AndroidWebView" and reports success, exit
 * or error back to the activity. `m_paySucceed`, set by the page, and `fromPage`, read from the
 * intent, decide what `finishWithResult` does when the page exits or Back is pressed: it sets a
 * result, logs analytics, runs any post-purchase steps for the calling screen, and finishes.
 */
package ws.cysano.im.ui.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.analytics.Analytics;
import app.analytics.NamedEventAnalytics;
import app.telvivex.db.PayOrderManager;
import app.model.AppSession;
import app.client.core.model.message.content.DeliverRequest;
import app.analytics.EventTracker;
import app.client.core.ui.chat.group.GiftOrderHandler;
import app.core.base.ui.chat.sync.NetworkCleaner;
import app.pay.callback.WebProgressClient;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * 用webView加载其他支付途径
 *
 */
public class WebPayActivity extends BaseActivity {
    private static final String TAG  = "WebPayActivity";

    public WebView      webView     = null;
    public LoadingDialog loadingDialog;
    /**
     * The "params" extra is appended to this verbatim with no separator added.
     */
    public String payUrl    = "https://static.payments.example/h5/web/web_pay.html";
    /**
     * Set only from the page, through `JsBridge.paySuccess` or `setPaySucceed`, and read once in
     * `finishWithResult`.
     */
    public boolean m_paySucceed = false;

    public static LoadingDialog getLoadingDialog(WebPayActivity activity) {
        return activity.loadingDialog;
    }

    public static String getFromPage(WebPayActivity activity) {
        return activity.fromPage;
    }

    /**
     * Returns the value it was given, so the assignment can be used inline.
     */
    public static boolean setPaySucceed(WebPayActivity activity, boolean paySucceed) {
        activity.m_paySucceed = paySucceed;
        return paySucceed;
    }

    @Override
    public void onBackPressed() {
        // The result is set before the superclass handles Back, because `setResult` must come
        // before the activity finishes.
        finishWithResult();
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before `setContentView`, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // Fills `fromPage`, `planId` and `receiverUserId`, which `finishWithResult` reads later.
        readIntentExtras();

        webView = (WebView) this.findViewById(R.id.webview);
        // webview 配置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebProgressClient(this)); // 设置进度提示
        // Only the methods marked `@JavascriptInterface` in `JsBridge` can be called by the page.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");

        // If the extra is missing, `StringBuffer.append` adds the text "null".
        final String params = getIntent().getStringExtra("params");
        StringBuffer payUrlBuffer = new StringBuffer(payUrl);
        payUrlBuffer.append(params);

        Logger.info(TAG, "web pay = " + payUrlBuffer.toString());
        webView.loadUrl(payUrlBuffer.toString());
    }

    public void finishWithResult() {
        Intent i = new Intent();

        if (m_paySucceed) {
            // For private-number packages, sends the package-details broadcast with result true
            // and command_tag 3, restricted by `setPackage` to this app. It then requests the
            // balance and returns is_paypal plus orderStatus 0.
            if ((fromPage.equals("PrivatePackageDetailsActivity"))
                  || "PrivateMCPackageDetailsActivity".equals(fromPage)) {
                Intent intent = new Intent("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
                intent.setPackage(this.getPackageName());
                intent.putExtra("result", true);
                intent.putExtra("command_tag", 3);
                AppSession.getInstance().getContext().sendBroadcast(intent);
                queryBalance();
                i.putExtra("is_paypal", true);
                i.putExtra("orderStatus", 0); // 处理回调
                setResult(RESULT_OK, i);
                EventTracker.trackSubscription(4, planId, "");
            } else if (fromPage.equals("PrivateRenewActivity")) {
                // Renewal returns RESULT_OK with no extras.
                setResult(RESULT_OK, i);
            } else if (fromPage.equals("ChooseFriendToUseActivity") || fromPage.equals("GiftChooseActivity")) {

                // 订单创建，变更订单状态
                PayOrderManager.updateOrderStatus(0, planId, receiverUserId, this);
                // 创建消息
                ChatGroup group = GiftOrderHandler.createChatGroup(Long.parseLong(receiverUserId),
                        new DeliverRequest().buildGiftContent(planId), this);
                // 发送同步
                NetworkCleaner.sync(new DeliverRequest().buildGiftRequest(this, planId),
                        Long.parseLong(receiverUserId), true, this);

                // A new intent replaces `i`, so the gift result carries only the error code 0 and
                // the chat group.
                Intent intent = new Intent();
                intent.putExtra("orderNumberErrCode", 0);
                intent.putExtra("get_chatgroup", group);
                setResult(RESULT_OK, intent);

                Analytics.track("message", "chat_gift_purchase_success");
            }

            // Logged for every successful payment; a `fromPage` not matched above calls no
            // `setResult`, so the default canceled result stays.
            NamedEventAnalytics.logEvent("web_pay_pay_success");
        } else {
            setResult(RESULT_CANCELED, i);

            NamedEventAnalytics.logEvent("web_pay_pay_cancel");
        }
        this.finish();
    }

    /**
     * Exceptions are caught and logged here so a failed balance request does not stop
     * `finishWithResult` from finishing.
     */
    public final void queryBalance() {
        try {
            Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0L, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("WebPayActivity", e.getMessage());
        }
    }

    public String receiverUserId;
    public String planId;

    public String fromPage;

    public final void readIntentExtras() {
        fromPage = getIntent().getStringExtra("from");
        receiverUserId = getIntent().getStringExtra("receiver_user_id");
        planId = getIntent().getStringExtra("planId");// 可能会为null

        NamedEventAnalytics.logEvent("web_pay_view_show");
        // The `isEmpty` check guards against a missing "from" extra before the comparisons.
        if (!StringUtils.isEmpty(fromPage) && (fromPage.equals("ChooseFriendToUseActivity") || fromPage.equals("GiftChooseActivity"))) {
            Analytics.track("message", "chat_gift_purchase");
        }
    }

    /**
     * An inner class, so its methods can read and set the enclosing activity's fields directly.
     */
    public class JsBridge {
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void paySuccess() {
            // Only records success; the activity finishes later, on `payExit` or Back.
            m_paySucceed = true;
        }

        @JavascriptInterface
        public void payExit() {
            WebPayActivity.this.finishWithResult();
        }

        @JavascriptInterface
        public void payError(String msg) {
            // Logs the failure but leaves `m_paySucceed` unchanged and keeps the page open.
            Logger.info(TAG, "web pay error: " + msg);
            NamedEventAnalytics.logEventWithValue("web_pay_pay_fail", msg);
            if (!StringUtils.isEmpty(fromPage) && (fromPage.equals("ChooseFriendToUseActivity")
                      || fromPage.equals("GiftChooseActivity"))) {
                Analytics.track("message", "chat_gift_purchase_failed");
            }
        }
    }

}
