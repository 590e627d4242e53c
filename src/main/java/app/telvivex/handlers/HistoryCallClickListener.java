/*
 * Starts a call from a history entry in PrivateHistoryActivity. With exactly one owned number, the
 * call screen opens directly, with the history's number as the callee and that owned number as the
 * caller. With any other count, empty included, the user first picks a number in
 * PrivatePhoneNumberSelectToUseActivity, and the result comes back under request code 201. Each
 * extra is added to the one intent stored through setLaunchIntent and read back with
 * getLaunchIntent.
 */
package app.telvivex.handlers;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;
import ws.cysano.im.ui.telvivex.PrivateHistoryActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseActivity;

public class HistoryCallClickListener implements View.OnClickListener {
    public final PrivateHistoryActivity activity;
    /**
     * Raw list whose elements are cast to PhoneBean.
     */
    public final List phoneList;


    public HistoryCallClickListener(PrivateHistoryActivity activity, List list) {
        this.activity = activity;
        this.phoneList = list;
    }

    @Override
    public void onClick(View v) {
        if (phoneList.size() == 1) {
            // Without a network the direct call stops silently at this point.
            if (PrivateHistoryActivity.hasNoNetwork(activity)) {
                return;
            }

            PrivateHistoryActivity.setLaunchIntent(activity, new Intent(activity, PrivateCallActivity.class));
            PrivateHistoryActivity.getLaunchIntent(activity).putExtra("phoneNumber", PrivateHistoryActivity.getHistory(activity).phoneNumber);
            PrivateHistoryActivity.getLaunchIntent(activity).putExtra("targetCountryCode", String.valueOf(PrivateHistoryActivity.getHistory(activity).countryCode));
            PrivateHistoryActivity.getLaunchIntent(activity).putExtra("localNumber", ((PhoneBean) phoneList.get(0)).phoneNumber);
            PrivateHistoryActivity.getLaunchIntent(activity).putExtra("localCountryCode", String.valueOf(((PhoneBean) phoneList.get(0)).countryCode));
            activity.startActivity(PrivateHistoryActivity.getLaunchIntent(activity));
        } else {
            PrivateHistoryActivity.setLaunchIntent(activity, new Intent(activity, PrivatePhoneNumberSelectToUseActivity.class));
            PrivateHistoryActivity.getLaunchIntent(activity).putExtra("title", "query_min");
            // The cast needs the caller to pass an ArrayList; any other List type throws
            // ClassCastException.
            PrivateHistoryActivity.getLaunchIntent(activity).putParcelableArrayListExtra("phone_list", (ArrayList) phoneList);
            activity.startActivityForResult(PrivateHistoryActivity.getLaunchIntent(activity), 201);
        }
    }
}
