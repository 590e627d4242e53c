package lib.app.core.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * An alert with a title, a message and three buttons: first, second and cancel. A tap on a button
 * closes the alert, then hands the tap to its listener.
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

    public void setFirstButton(int textId, View.OnClickListener listener) {
        builder.setPositiveButton(textId, tap(listener));
    }

    public void setSecondButton(int textId, View.OnClickListener listener) {
        builder.setNegativeButton(textId, tap(listener));
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        builder.setNeutralButton(textId, tap(listener));
    }

    private static DialogInterface.OnClickListener tap(View.OnClickListener listener) {
        return (d, which) -> listener.onClick(((AlertDialog) d).getButton(which));
    }

    public void show() {
        builder.show();
    }
}
