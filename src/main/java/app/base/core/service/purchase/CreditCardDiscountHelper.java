package app.base.core.service.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.client.core.model.payment.CreditCardDiscount;
import ws.cysano.cmn.R;

/**
 * The card discount: loaded from the server (none is offered here), and the choice of how to pay
 * that shows it.
 */
public class CreditCardDiscountHelper {

    /** No discount service answers, so the pay screens keep their full prices. */
    public void loadDiscount() {
    }

    /** The payment ways in the order the listener reads them: card, PayPal, Android Pay. */
    public static void showPayDialog(Activity activity, CreditCardDiscount discount, DialogInterface.OnClickListener listener) {
        String[] ways = activity.getResources().getStringArray(R.array.private_paymethod_choose);
        new AlertDialog.Builder(activity).setTitle(R.string.private_payment_method)
                .setItems(new String[]{ways[0], ways[1], "Android Pay"}, listener).show();
    }
}
