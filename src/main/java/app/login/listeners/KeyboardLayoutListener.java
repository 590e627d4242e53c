/*
 * Watches the sign-in window's visible frame on each global layout and tells the activity's
 * handler when the soft keyboard moves or closes. The first call only records a height. After
 * that, a changed visible bottom sends message 1 carrying the new bottom. A frame that grew by
 * more than 150 pixels with the same bottom sends message 11.
 */
package app.login.listeners;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SignInActivity activity;
    public final View rootView;
    public final Rect visibleFrame;
    public int lastBottom;
    public int lastHeight;

    public KeyboardLayoutListener(SignInActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.visibleFrame = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int currentHeight = visibleFrame.height();
        // A lastHeight of zero marks the first layout pass, which has no earlier frame to compare
        // against.
        if (lastHeight != 0) {
            if (lastBottom != visibleFrame.bottom) {
                int heightDifference = rootView.getHeight() - visibleFrame.bottom;

                if (SignInActivity.getHandler(activity) != null) {
                    // lastBottom is updated only when a handler exists, so if no handler is
                    // present the same change is reported again on the next layout.
                    lastBottom = visibleFrame.bottom;
                    Message m1 = new Message();
                    m1.arg1 = visibleFrame.bottom;
                    m1.what = 1;
                    SignInActivity.getHandler(activity).sendMessage(m1);
                }

            } else if (lastHeight + 150 < currentHeight) {
                if (SignInActivity.getHandler(activity) != null) {
                    SignInActivity.getHandler(activity).sendEmptyMessage(11);
                }
            }
        }
        lastHeight = currentHeight;

    }
}
