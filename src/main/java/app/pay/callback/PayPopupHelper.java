/*
 * Shows a full-screen popup built from phone_number_web_pay_popupwindow, anchored at the bottom of
 * the given view's window, and shows or hides its other_pay_tx link according to the app-wide
 * showGoogleCaution flag. The last popup shown is kept so dismiss can close it.
 */
package app.pay.callback;

import android.app.Activity;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.KexinApp;

/**
 * @Title: PayPopupHelper.java
 * @Package app.pay.callback
 */
public class PayPopupHelper {
    public PopupWindow popup;

    public void show(Activity activity, View v) {
        LayoutInflater Inflater = activity.getLayoutInflater();
        View vPopupWindow = Inflater.inflate(R.layout.phone_number_web_pay_popupwindow, null);
        // The last argument false makes the popup non-focusable, so it does not take key focus
        // from the activity.
        popup = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popup.setOutsideTouchable(true);
        popup.setContentView(vPopupWindow);
        popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        updateOtherPayVisibility(vPopupWindow);
    }

    public final void underlineText(View vPopupWindow) {
        TextView otherPayTx = (TextView) vPopupWindow.findViewById(R.id.other_pay_tx);
        // setFlags replaces the paint's whole flag set with the underline flag alone rather than
        // adding to it.
        otherPayTx.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public final void updateOtherPayVisibility(View vPopupWindow){
        TextView otherPayTx = (TextView) vPopupWindow.findViewById(R.id.other_pay_tx);
        boolean forbidGoogleCaution = KexinApp.getInstance().showGoogleCaution;
        // When the flag is set, the link is hidden but keeps its space; otherwise it is shown and
        // underlined.
        if (forbidGoogleCaution) {
            otherPayTx.setVisibility(View.INVISIBLE);
        } else {
            otherPayTx.setVisibility(View.VISIBLE);
            underlineText(vPopupWindow);
        }
    }

    public  void dismiss() {
        // Does nothing before the first show; each show overwrites popup, so only the latest popup
        // can be closed here.
        if (popup != null) {
            popup.dismiss();
        }
    }
}
