/*
 * Click listener that logs the clear mode, refreshes the fragment's history and then clears it
 * with the mode given at construction. The mode is passed through unchanged; this class gives it
 * no meaning of its own.
 */
package call.ui;

import android.view.View;

import app.util.Logger;

public class ClearHistoryListener implements View.OnClickListener {
    public final CallHistoryManagerFragment fragment;
    public final int mode;

    public ClearHistoryListener(CallHistoryManagerFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        Logger.info("CallHistoryManagerFragment", " clear history : mode = " + this.mode);
        CallHistoryManagerFragment.refreshHistory(this.fragment);
        CallHistoryManagerFragment.clearHistory(this.fragment, this.mode);
    }
}
