package app.core.base.ui.lockout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * Once the screen is laid out, places the switch button below the status bar (message 18).
 */
public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LockoutActivity activity;
    public final View decorView;

    public LayoutReadyListener(LockoutActivity activity, View decorView) {
        this.activity = activity;
        this.decorView = decorView;
    }

    @Override
    public void onGlobalLayout() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int top = frame.top + activity.getResources().getDimensionPixelSize(ws.cysano.cmn.R.dimen.space_54);
        LockoutActivity.getUiHandler(activity).obtainMessage(18, top, 0).sendToTarget();
    }
}
