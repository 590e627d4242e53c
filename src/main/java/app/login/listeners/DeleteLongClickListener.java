/*
 * On a long press of a view tagged "delete", clears the whole sign-in password field; views with
 * any other tag are left alone.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class DeleteLongClickListener implements View.OnLongClickListener {

    public final SignInActivity activity;

    public DeleteLongClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String s = (String) v.getTag();

        if (s.equals("delete")) {
            SignInActivity.getPasswordField(activity).setText("");
        }
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // can still run after it.
        return false;
    }
}
