/*
 * Watches double taps on the lock screen and, when one lands in a strip along the bottom-left or
 * bottom-right corner, asks the activity's handler to reveal the unlock input by sending message
 * 2. Every callback returns false, so this listener never reports an event as consumed.
 */
package applock.pwd;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;

public class AppLockDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    public final AppLockPwdActivity activity;

    public AppLockDoubleTapListener(AppLockPwdActivity appLockPwdActivity) {
        this.activity = appLockPwdActivity;
    }

    // a double tap in the bottom-left or bottom-right corner of the screen reveals the unlock input
    @Override
    public boolean onDoubleTap(MotionEvent arg0) {
        float doublex = arg0.getX();
        float doubley = arg0.getY();
        // The left strip is x in (0, width/6] and y in (8/9 of height, height]. Integer division
        // runs before the float cast, so a 1080x1920 screen allows x up to 180 and y above 1706.
        if (doublex > 0.0f && doublex <= ((float) (this.activity.screenWidth / 6)) && doubley > ((float) ((this.activity.screenHeight * 8) / 9)) && doubley <= ((float) this.activity.screenHeight)) {
            AppLockPwdActivity.getHandler(this.activity).sendEmptyMessage(2);
        }
        // The right strip mirrors the left one: x above 5/6 of the width, which is 900 on a
        // 1080-wide screen. The y range is the same.
        if (doublex > ((float) ((this.activity.screenWidth * 5) / 6)) && doublex <= ((float) this.activity.screenWidth) && doubley > ((float) ((this.activity.screenHeight * 8) / 9)) && doubley <= ((float) this.activity.screenHeight)) {
            AppLockPwdActivity.getHandler(this.activity).sendEmptyMessage(2);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent arg0) {
        return false;
    }
}
