/*
 * A long press on the key tagged "delete" empties the whole code input; long presses on any other
 * key change nothing.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.ActivateActivity;

public class ActivateClearLongClickListener implements View.OnLongClickListener {

    public final ActivateActivity activity;

    public ActivateClearLongClickListener(ActivateActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onLongClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals("delete")){
            ActivateActivity.getCodeInput(activity).setText("");
        }
        // Returning false leaves the long press unconsumed, so the view may also run its normal
        // click afterwards.
        return false;
    }
}
