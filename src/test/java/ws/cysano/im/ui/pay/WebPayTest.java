package ws.cysano.im.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying a plan in the web page: the page's bridge reports, the screen returns the result. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    static WebPayActivity.JsBridge open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPayActivity.class);
        intent.putExtra("from", "PrivatePackageDetailsActivity");
        intent.putExtra("planId", "cm_and_newcallingplan_01");
        intent.putExtra("params", "?planId=cm_and_newcallingplan_01");
        WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
        return (WebPayActivity.JsBridge) shadowOf(web.webView).getJavascriptInterface("AndroidWebView");
    }

    @Test
    public void thePagesPaymentIsReturnedAndAnExitAloneIsNot() {
        WebPayActivity.JsBridge paid = open();
        paid.paySuccess();
        paid.payExit();
        WebPayActivity web = (WebPayActivity) paid.context;
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra("is_paypal", false));

        WebPayActivity.JsBridge left = open();
        left.payExit();
        assertEquals(Activity.RESULT_CANCELED, shadowOf((Activity) left.context).getResultCode());
    }
}
