/*
 * Once the dial grid has been laid out, sets its vertical spacing so that the rows of keys fill
 * the grid's measured height.
 */
package app.telvivex.handlers;

import android.view.ViewTreeObserver;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;

public class CallGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener  {

	public final PrivateCallActivity activity;

    public CallGridLayoutListener(PrivateCallActivity activity) {
        this.activity = activity;
    }

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public void onGlobalLayout() {
	    // Removed on the first call so the spacing is worked out only once, not again on every
	    // later layout pass.
	    PrivateCallActivity.getDialGrid(activity).getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    // Spread the height left over by the key rows evenly over the gaps between them
	    int vSpace = (int) ((PrivateCallActivity.getDialGrid(activity).getHeight() - (PrivateCallActivity.getDialAdapter(activity).getCount()/3 * activity.getResources().getDimension(R.dimen.space_dial_67)))/(PrivateCallActivity.getDialAdapter(activity).getCount()/3 - 1));
	    PrivateCallActivity.getDialGrid(activity).setVerticalSpacing(vSpace);
	}

}
