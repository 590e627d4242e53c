package app.util;

import android.app.Activity;

import app.im.core.ui.dialog.AlertDialogBuilder;
import ws.cysano.cmn.R;

/**
 * Dialogs several screens show.
 */
public class DialogHelper {

    /** Five wrong passwords: sign-in is locked for an hour; a shown login may name the way back. */
    public static void showLockoutDialog(Activity activity, boolean loginEnabled, String from) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.Key_5207_login_page_warning_1_title);
        builder.setMessage(R.string.lockout_locked_for_hour);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /** The chosen country offers no numbers. */
    public static void showCountryUnavailableDialog(Activity activity) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage(R.string.private_country_unavailable);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }
}
