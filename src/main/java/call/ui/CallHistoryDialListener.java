/*
 * Click listener for a history entry's call action that decides which local number to call from.
 * With exactly one local number it opens the call screen directly. Otherwise it opens a number
 * picker and waits for its result.
 */
package call.ui;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseActivity;

public class CallHistoryDialListener implements View.OnClickListener {
    public final CallHistoryManagerFragment fragment;
    /**
     * This is a raw list whose elements are cast to PhoneBean. It is also sent as a parcelable
     * list extra, so its elements must be Parcelable.
     */
    public final ArrayList phoneList;
    public final HistoryBean bean;

    public CallHistoryDialListener(CallHistoryManagerFragment fragment, ArrayList phoneList, HistoryBean bean) {
        this.fragment = fragment;
        this.phoneList = phoneList;
        this.bean = bean;
    }

    @Override
    public void onClick(View arg0) {
        // Only a size of exactly one calls directly; an empty list falls through to the picker
        // like a list of several numbers.
        if (this.phoneList.size() == 1) {
            Intent iL = new Intent();
            iL.setClass(this.fragment.getActivity(), PrivateCallActivity.class);
            iL.putExtra("phoneNumber", this.bean.phoneNumber);
            // Both country codes are sent as strings through String.valueOf, not as numbers.
            iL.putExtra("targetCountryCode", String.valueOf(this.bean.countryCode));
            iL.putExtra("localNumber", ((PhoneBean) this.phoneList.get(0)).phoneNumber);
            iL.putExtra("localCountryCode", String.valueOf(((PhoneBean) this.phoneList.get(0)).countryCode));
            this.fragment.startActivity(iL);
            return;
        }
        Intent iL2 = new Intent();
        iL2.setClass(this.fragment.getActivity(), PrivatePhoneNumberSelectToUseActivity.class);
        iL2.putExtra("title", "query_min");
        iL2.putParcelableArrayListExtra("phone_list", this.phoneList);
        iL2.putExtra("extra_dest_type", 2);
        iL2.putExtra("extra_dest_phone_number", this.bean.phoneNumber);
        iL2.putExtra("historyBean", this.bean);
        // Request code 201 lets the fragment pick this picker's result out in onActivityResult.
        // The destination type 2 and the title value are handed to the picker unchanged.
        this.fragment.startActivityForResult(iL2, 201);
    }
}
