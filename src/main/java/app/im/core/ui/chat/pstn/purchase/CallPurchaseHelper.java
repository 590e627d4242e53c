package app.im.core.ui.chat.pstn.purchase;

import android.app.Activity;
import android.content.Intent;

import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

/** Buying minutes for a private number. */
public class CallPurchaseHelper {
    /** Opens the plans of the private number, to call the contact once one is bought. */
    public static void openPurchase(String myNumber, String contactNumber, String countryCode, Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PrivateSelectPackageActivity.class);
        intent.putExtra("phone_number", myNumber);
        intent.putExtra("extra_dest_phone_number", contactNumber);
        intent.putExtra("targetCountryCode", countryCode);
        activity.startActivity(intent);
    }
}
