/*
 * Click listener with an empty body. Setting it on a view makes the view clickable, while a tap
 * changes nothing.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

public class WelcomeEmptyClickListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public WelcomeEmptyClickListener(WelcomeActivity activity){
        this.activity = activity;
    }
    public void onClick(View view) {
    }
}
