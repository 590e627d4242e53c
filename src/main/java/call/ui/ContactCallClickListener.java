/*
 * Click listener that picks one of two fragment paths from the phone's status. Status 4 goes to
 * the inactive-number handling; any other status goes to the active-number handling.
 */
package call.ui;

import android.view.View;

import ws.cysano.im.telvivex.bean.PhoneBean;

public class ContactCallClickListener implements View.OnClickListener {
    public final CallHistoryManagerFragment fragment;
    public final PhoneBean phone;

    public ContactCallClickListener(CallHistoryManagerFragment fragment, PhoneBean phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onClick(View arg0) {
        // The null check comes first, so a missing phone takes the active-number path.
        if (this.phone == null || 4 != this.phone.status) {
            CallHistoryManagerFragment.handleActiveNumber(this.fragment);
        } else {
            CallHistoryManagerFragment.handleInactiveNumber(this.fragment);
        }
    }
}
