package app.core.main.ui.login;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** After a network error the client connects again. */
public class NetErrorOkListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public NetErrorOkListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reconnect();
    }
}
