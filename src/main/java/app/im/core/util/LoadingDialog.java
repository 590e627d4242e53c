package app.im.core.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The busy indicator shown while the app works.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
