/*
 * Title-bar click handler for the failed-login list. When ActivityNavigator allows it, the list
 * switches into edit mode, the right-hand title area is hidden and the done view is shown in its
 * place.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.cmn.R;
import app.telvivex.db.ActivityNavigator;
import ws.cysano.im.ui.login_registe.LoginFailedListActivity;

public class LoginFailedClickListener implements View.OnClickListener {

    public final LoginFailedListActivity activity;

    public LoginFailedClickListener(LoginFailedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If canNavigate returns false the click does nothing, so the title bar keeps its current
        // state.
        if ( ActivityNavigator.canNavigate(activity)) {
            LoginFailedListActivity.setEditMode(activity);
            activity.findViewById(R.id.common_title_right_tv_rl).setVisibility(View.GONE);
            LoginFailedListActivity.getDoneView(activity).setVisibility(View.VISIBLE);
        }
    }
}
