package app.im.core.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialogs.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
