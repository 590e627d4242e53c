package app.im.core.ui.chat.pstn.purchase;

import android.app.Activity;
import android.content.Intent;

import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

/** Buying minutes for a private number. */
public class CallPurchaseHelper {
    /** Opens the plans of the private number, to call the contact once one is bought. */
    public static void openPurchase(String myNumber, String contactNumber, String countryCode, Activity activity) {
        Intent intent = new Intent(activity, PrivateSelectPackageActivity.class);
        CodeBean codeBean = new CodeBean();
        codeBean.phoneNumber = myNumber;
        intent.putExtra("code_bean", codeBean);
        intent.putExtra("phone_number", myNumber);
        intent.putExtra("extra_dest_phone_number", contactNumber);
        intent.putExtra("targetCountryCode", countryCode);
        activity.startActivity(intent);
    }
}
