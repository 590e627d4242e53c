package app.core.base.model.swipe;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the lock screen for a swipe across a third of its width and tells the callback.
 * isHidden is false from a swipe until reset.
 */
public class SwipeHelper implements View.OnTouchListener {
    public final Activity activity;
    public final Callback callback;
    public boolean isHidden = true;
    public float startX;

    public interface Callback {
        void onSwiped();
    }

    public SwipeHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        activity.getWindow().getDecorView().setOnTouchListener(this);
    }

    public void reset() {
        startX = 0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - startX) > v.getWidth() / 3f && isHidden) {
            isHidden = false;
            callback.onSwiped();
        }
        return false;
    }
}
