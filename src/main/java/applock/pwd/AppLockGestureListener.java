/*
 * Turns gestures on the lock screen into actions on the activity. A long press goes to the
 * activity's long-press handling. On the two talk lock types, a single tap over the trigger view
 * posts message 4 to the activity's handler, and a tap over the talk password view posts message
 * 5. Other gestures are ignored.
 */
package applock.pwd;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;
import ws.cysano.im.ui.applockmanager.AppLockScreenActivity;

public class AppLockGestureListener implements GestureDetector.OnGestureListener {
    public final AppLockPwdActivity activity;

    public AppLockGestureListener(AppLockPwdActivity appLockPwdActivity) {
        this.activity = appLockPwdActivity;
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
        AppLockPwdActivity.handleLongPress(this.activity);
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        // Only the two talk lock types hit-test taps; for every other lock type a tap does
        // nothing.
        if (this.activity.lockType == AppLockScreenActivity.LOCK_TYPE_TALK || this.activity.lockType == AppLockScreenActivity.LOCK_TYPE_TALK_ALT) {
            float clx = arg0.getX();
            float cly = arg0.getY();
            // Each view's left, top, right and bottom are relative to its parent view, so the test
            // matches only when the tap coordinates are in that same frame.
            int i1l = this.activity.talkTriggerView.getLeft();
            int i1t = this.activity.talkTriggerView.getTop();
            int i1r = this.activity.talkTriggerView.getRight();
            int i1b = this.activity.talkTriggerView.getBottom();

            int i2l = this.activity.talkPasswordView.getLeft();
            int i2t = this.activity.talkPasswordView.getTop();
            int i2r = this.activity.talkPasswordView.getRight();
            int i2b = this.activity.talkPasswordView.getBottom();
            // All edges are inclusive, and the two checks are independent. A tap where the views
            // overlap sends both messages, 4 and then 5.
            if (clx >= i1l && clx <= i1r && cly >= i1t && cly <= i1b) {
                AppLockPwdActivity.getHandler(this.activity).sendEmptyMessage(4);
            }
            if (clx >= i2l && clx <= i2r && cly >= i2t && cly <= i2b) {
                AppLockPwdActivity.getHandler(this.activity).sendEmptyMessage(5);
            }
        }
        // Returning false leaves the tap unconsumed.
        return false;
    }
}
