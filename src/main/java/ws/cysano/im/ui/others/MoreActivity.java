package ws.cysano.im.ui.others;

import android.os.Bundle;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.model.AppSession;
import app.ui.handlers.MoreClickListener;
import app.ui.handlers.MoreRefreshClickListener;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Clearing the records as a screen of its own: its row asks, and the confirmation clears the
 * sign-in records and the friends' missed-call marks (MoreRefreshClickListener), then refreshes
 * the call history (MoreRefreshRunnable).
 */
public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        setTitleText(getString(R.string.settings_clear_histories));
        findViewById(R.id.setting_clearhistories_relativelayout).setOnClickListener(new MoreClickListener(this));
    }

    public static AppSession getSession(MoreActivity activity) {
        return AppSession.getInstance();
    }

    /** Asks whether the records are to be cleared; the confirmation clears them. */
    public static void handleMoreClick(MoreActivity activity) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(R.string.loginfailedlist_activity_dialog_clean_title);
        dialog.setMessage(R.string.loginfailedlist_activity_dialog_clean_message);
        dialog.setPositiveButton(R.string.loginfailedlist_activity_dialog_clean_ok, new MoreRefreshClickListener(activity));
        dialog.setNegativeButton(R.string.loginfailedlist_activity_dialog_clean_cancel, null);
        dialog.show();
    }
}
