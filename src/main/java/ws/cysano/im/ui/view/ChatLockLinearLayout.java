package ws.cysano.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** The title bar's lock cell: a touch on the cell presses its lock image. */
public class ChatLockLinearLayout extends LinearLayout {
    public ImageView imageView;

    public ChatLockLinearLayout(Context context) {
        super(context);
    }

    public ChatLockLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageView != null && event.getAction() == MotionEvent.ACTION_UP) {
            return imageView.performClick();
        }
        return super.onTouchEvent(event);
    }
}
