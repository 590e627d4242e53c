/*
 * Starts a call to the selected search result's phone number. With exactly one local number in
 * phoneList it opens PrivateCallActivity directly, otherwise it opens the number picker for a
 * result. Either intent is first stored as the activity's pending intent, and every extra is put
 * through that stored reference before it is started.
 */
package app.friends.child;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.newfriends.SearchContactFriendActivity;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseActivity;

public class PhoneCallClickListener implements View.OnClickListener {
    public final SearchContactFriendActivity activity;
    public final List phoneList;

    public PhoneCallClickListener(SearchContactFriendActivity activity, List phoneList) {
        this.activity = activity;
        this.phoneList = phoneList;
    }

    @Override
    public void onClick(View v) {
        // Exactly one number means that number is used as the local line right away; zero or
        // several go to the picker.
        if (phoneList.size() == 1) {
            SearchContactFriendActivity.setPendingIntent(activity, new Intent(activity, PrivateCallActivity.class));
            SearchContactFriendActivity.getPendingIntent(activity).putExtra("phoneNumber", SearchContactFriendActivity.getSelectedItem(activity).historyBean.phoneNumber);
            SearchContactFriendActivity.getPendingIntent(activity).putExtra("targetCountryCode", String.valueOf(SearchContactFriendActivity.getSelectedItem(activity).historyBean.countryCode));
            // phoneList elements are cast to PhoneBean, so the list must hold PhoneBean values or
            // these casts throw ClassCastException.
            SearchContactFriendActivity.getPendingIntent(activity).putExtra("localNumber", ((PhoneBean) phoneList.get(0)).phoneNumber);
            SearchContactFriendActivity.getPendingIntent(activity).putExtra("localCountryCode", String.valueOf(((PhoneBean) phoneList.get(0)).countryCode));
            activity.startActivity(SearchContactFriendActivity.getPendingIntent(activity));
        } else {
            SearchContactFriendActivity.setPendingIntent(activity, new Intent(activity, PrivatePhoneNumberSelectToUseActivity.class));
            SearchContactFriendActivity.getPendingIntent(activity).putExtra("title", "query_min");
            SearchContactFriendActivity.getPendingIntent(activity).putParcelableArrayListExtra("phone_list", (ArrayList)phoneList);
            // The picker's result comes back to the activity with request code 111.
            activity.startActivityForResult(SearchContactFriendActivity.getPendingIntent(activity), 111);
        }
    }
}
