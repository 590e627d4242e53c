/*
 * Forwards every click, whatever the view, to MoreActivity.handleMoreClick for the activity passed
 * in.
 */
package app.ui.handlers;

import android.view.View;

import ws.cysano.im.ui.others.MoreActivity;

public class MoreClickListener implements View.OnClickListener {
    private final MoreActivity activity;

    public MoreClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MoreActivity.handleMoreClick(this.activity);
    }
}
