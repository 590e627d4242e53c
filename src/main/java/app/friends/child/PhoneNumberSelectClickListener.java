/*
 * Calls the selected search result's number from one of the user's own numbers. With a single
 * entry in phoneList it calls CallLauncher.launch right away with the target number, that entry's
 * number and the display name; otherwise it opens the number picker with the target and name so
 * the choice is made there.
 */
package app.friends.child;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.util.CallLauncher;

import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.newfriends.SearchContactFriendActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseActivity;

public class PhoneNumberSelectClickListener implements View.OnClickListener {
    public final SearchContactFriendActivity activity;
    public final List phoneList;

    public PhoneNumberSelectClickListener(SearchContactFriendActivity activity, List phoneList) {
        this.activity = activity;
        this.phoneList = phoneList;
    }

    @Override
    public void onClick(View v) {
        // Unlike PhoneCallClickListener, the several-number path starts the picker without a
        // request code and passes title query_text and from friendActivity.
        if (phoneList.size() == 1) {
            // The single element is cast to PhoneBean, so phoneList must hold PhoneBean values.
            CallLauncher.launch(activity, SearchContactFriendActivity.getSelectedItem(activity).historyBean.phoneNumber,
                    ((PhoneBean) phoneList.get(0)).phoneNumber, SearchContactFriendActivity.getSelectedItem(activity).historyBean.displayName);
        } else {
            SearchContactFriendActivity.setPendingIntent(activity, new Intent(activity, PrivatePhoneNumberSelectToUseActivity.class));
            SearchContactFriendActivity.getPendingIntent(activity).putExtra("title", "query_text");
            SearchContactFriendActivity.getPendingIntent(activity).putExtra("phone_number", SearchContactFriendActivity.getSelectedItem(activity).historyBean.phoneNumber);
            SearchContactFriendActivity.getPendingIntent(activity).putExtra("friendName", SearchContactFriendActivity.getSelectedItem(activity).historyBean.displayName);
            SearchContactFriendActivity.getPendingIntent(activity).putExtra("from", "friendActivity");
            SearchContactFriendActivity.getPendingIntent(activity).putParcelableArrayListExtra("phone_list", (ArrayList)phoneList);
            activity.startActivity(SearchContactFriendActivity.getPendingIntent(activity));
        }
    }
}
