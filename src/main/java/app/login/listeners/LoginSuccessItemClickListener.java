/*
 * Opens a tapped successful-login entry. Entries whose latitude and longitude are both exactly
 * zero are skipped, and so is every tap while the list is not editable.
 */
package app.login.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.model.login.LoginSuccessItem;

import ws.cysano.im.ui.login_registe.LoginSuccessListActivity;

public class LoginSuccessItemClickListener implements AdapterView.OnItemClickListener {
    public final LoginSuccessListActivity activity;

    public LoginSuccessItemClickListener(LoginSuccessListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoginSuccessItem item = LoginSuccessListActivity.getItems(activity).get(position);

        // The skip needs both coordinates to be zero. For example, latitude 31.2 with longitude 0
        // still opens the entry.
        if (item.location.getLatitude() == 0 && item.location.getLongitude() == 0) {
            return;
        }
        if (!LoginSuccessListActivity.canEdit(activity)) {
            return;
        }
        LoginSuccessListActivity.openItem(activity, item);
    }
}
