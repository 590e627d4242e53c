package app.core.base.model.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * The lock screen's hidden gestures that show the password field: a tap (message 15), a hold
 * (16), a pinch (17) or a touch in the top right corner (20). After setTimeout(ms) a touch only
 * counts once that long has passed since the last reset.
 */
public class GestureUnlockListener implements View.OnTouchListener {
    public static final long HOLD_MS = 1000L;
    public final Handler handler;
    public final int screenHeight;
    public final int screenWidth;
    public final Context context;
    public long timeout;
    public long armedAt = SystemClock.uptimeMillis();
    public long downAt;
    public float pinchStart;

    public GestureUnlockListener(Handler handler, int screenHeight, int screenWidth, Context context) {
        this.handler = handler;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.context = context;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void reset() {
        armedAt = SystemClock.uptimeMillis();
        downAt = 0L;
        pinchStart = 0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (SystemClock.uptimeMillis() - armedAt < timeout) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downAt = event.getEventTime();
                if (event.getX() > screenWidth * 7 / 8f && event.getY() < screenHeight / 8f) {
                    handler.sendEmptyMessage(20);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStart = spread(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pinchStart > 0 && spread(event) < pinchStart / 2) {
                    handler.sendEmptyMessage(17);
                }
                pinchStart = 0f;
                break;
            case MotionEvent.ACTION_UP:
                handler.sendEmptyMessage(event.getEventTime() - downAt >= HOLD_MS ? 16 : 15);
                break;
        }
        return false;
    }

    private static float spread(MotionEvent event) {
        return event.getPointerCount() < 2 ? 0f : (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
