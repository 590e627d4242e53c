package app.ui.handlers;

import android.view.View;

/** The first logout's notice read: the logout goes on. */
public class LogoutFirstListener implements View.OnClickListener {
    private final MoreFragment fragment;

    public LogoutFirstListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.logout();
    }
}
