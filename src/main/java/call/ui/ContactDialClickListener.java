/*
 * Click listener that routes by the phone's status: status 4 calls the fragment's inactive-number
 * handling, and every other status calls its active-number handling.
 */
package call.ui;

import android.view.View;

import ws.cysano.im.telvivex.bean.PhoneBean;

public class ContactDialClickListener implements View.OnClickListener {
    public final CallHistoryManagerFragment fragment;
    public final PhoneBean phone;

    public ContactDialClickListener(CallHistoryManagerFragment fragment, PhoneBean phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onClick(View arg0) {
        // A null phone short-circuits here and is treated like any status other than 4.
        if (this.phone == null || 4 != this.phone.status) {
            CallHistoryManagerFragment.handleActiveNumber(this.fragment);
        } else {
            CallHistoryManagerFragment.handleInactiveNumber(this.fragment);
        }
    }
}
