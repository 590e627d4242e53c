package app.ui.handlers;

import android.view.View;

/** Clearing the history confirmed: the local data goes, then the handler reports it cleared. */
public class ClearHistoryListener implements View.OnClickListener {
    private final MoreFragment fragment;

    public ClearHistoryListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearLocalData();
        fragment.handler.sendEmptyMessage(12);
    }
}
