/*
 * Opens messaging to a history entry's number from PrivateHistoryActivity. With exactly one owned
 * number it launches at once through CallLauncher: openInternational when
 * CountryCodeChecker.isMcCountryCode accepts that number's country code, launch otherwise. Both
 * calls get the history number, the owned number and the display name. With any other count, empty
 * included, it opens PrivatePhoneNumberSelectToUseActivity with the target number, the name, a
 * source tag and the full list, and waits for no result.
 */
package app.telvivex.handlers;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.PrivateHistoryActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseActivity;
import app.model.phone.country.CountryCodeChecker;
import app.util.CallLauncher;

public class HistoryMessageClickListener implements View.OnClickListener {

    public final PrivateHistoryActivity activity;
    public final List phoneList;

    public HistoryMessageClickListener(PrivateHistoryActivity activity, List list) {
        this.activity = activity;
        this.phoneList = list;
    }

    @Override
    public void onClick(View v) {
        if (phoneList.size() == 1) {
            // The element is cast to PhoneBean but held as the PrivatePhoneItemOfMine supertype,
            // which is enough to read countryCode and phoneNumber.
            PrivatePhoneItemOfMine phoneBean = (PhoneBean) phoneList.get(0);
            if (CountryCodeChecker.isMcCountryCode(phoneBean.countryCode)) {
                CallLauncher.openInternational(activity, PrivateHistoryActivity.getHistory(activity).phoneNumber, phoneBean.phoneNumber, PrivateHistoryActivity.getHistory(activity).displayName);
            } else {
                CallLauncher.launch(activity, PrivateHistoryActivity.getHistory(activity).phoneNumber, phoneBean.phoneNumber, PrivateHistoryActivity.getHistory(activity).displayName);
            }

        } else {
            PrivateHistoryActivity.setLaunchIntent(activity, new Intent(activity, PrivatePhoneNumberSelectToUseActivity.class));
            PrivateHistoryActivity.getLaunchIntent(activity).putExtra("title", "query_text");
            PrivateHistoryActivity.getLaunchIntent(activity).putExtra("phone_number", PrivateHistoryActivity.getHistory(activity).phoneNumber);
            PrivateHistoryActivity.getLaunchIntent(activity).putExtra("friendName", PrivateHistoryActivity.getHistory(activity).displayName);
            PrivateHistoryActivity.getLaunchIntent(activity).putExtra("from", "PrivateHistoryActivity");
            // As with the call listener, this cast throws unless the list is an ArrayList.
            PrivateHistoryActivity.getLaunchIntent(activity).putParcelableArrayListExtra("phone_list", (ArrayList) phoneList);
            activity.startActivity(PrivateHistoryActivity.getLaunchIntent(activity));
        }
    }
}
