package lib.app.core.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a title, a message and three buttons: first, second and cancel.
 */
public class ThreeChoiceDialog {
    private final AlertDialog.Builder builder;

    public ThreeChoiceDialog(Context context) {
        builder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public void setTitleRes(int titleId) {
        builder.setTitle(titleId);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setFirstButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
    }

    public void setSecondButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
    }

    public void setCancelButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(textId, listener);
    }

    public void show() {
        builder.show();
    }
}
