/*
 * Selects the tapped sign-in list entry, then starts sign-in only if no popup is showing and no
 * login is already running.
 */
package app.login.listeners;

import android.view.View;
import android.widget.AdapterView;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInItemClickListener implements AdapterView.OnItemClickListener {
    public final SignInActivity activity;

    public SignInItemClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
        SignInActivity.selectItem(activity, position);

        // These checks keep a tap from starting a second login while one is in progress or while a
        // popup is open.
        if (!SignInActivity.isPopupShowing(activity) && !SignInActivity.isLoggingIn(activity)) {
            SignInActivity.doSignIn(activity);
        }
    }
}
