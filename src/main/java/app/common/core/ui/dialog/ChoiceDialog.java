package app.common.core.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A titled list of choices; a tap on one closes the list and hands its position to the listener. */
public class ChoiceDialog {
    private final AlertDialog.Builder builder;
    private final DialogInterface.OnClickListener listener;

    public ChoiceDialog(Context context, DialogInterface.OnClickListener listener) {
        this.builder = new AlertDialog.Builder(context);
        this.listener = listener;
    }

    public void setItems(String[] items) {
        builder.setItems(items, listener);
    }

    public void setTitle(int titleId) {
        builder.setTitle(titleId);
    }

    public void show() {
        builder.show();
    }
}
