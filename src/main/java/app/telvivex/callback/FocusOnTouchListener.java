/*
 * Makes the region screen's code field focusable, including in touch mode, whenever a touch
 * reaches the attached view.
 */
package app.telvivex.callback;

import android.view.MotionEvent;
import android.view.View;

import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

public class FocusOnTouchListener implements android.view.View.OnTouchListener {
    public final PrivateSelectRegionActivity activity;

    public FocusOnTouchListener(PrivateSelectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.codeEditText.setFocusable(true);
        activity.codeEditText.setFocusableInTouchMode(true);
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }
}
