/*
 * Opens a tapped failed-login entry. Entries whose latitude and longitude are both exactly zero
 * are skipped, and so is every tap while the list is not editable.
 */
package app.login.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.model.login.LoginFailedItem;

import ws.cysano.im.ui.login_registe.LoginFailedListActivity;

public class LoginFailedItemClickListener implements AdapterView.OnItemClickListener {
    public final LoginFailedListActivity activity;

    public LoginFailedItemClickListener(LoginFailedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoginFailedItem item = LoginFailedListActivity.getItems(activity).get(position);

        // Both coordinates must be zero to skip the entry. For example, latitude 0 with longitude
        // 12.5 still opens.
        if (item.location.getLatitude() == 0 && item.location.getLongitude() == 0) {
            return;
        }
        if (!LoginFailedListActivity.canEdit(activity)) {
            return;
        }
        LoginFailedListActivity.openItem(activity, item);
    }
}
