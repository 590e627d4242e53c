package ws.cysano.im.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** The message input; a tap on its right-hand drawable goes to the drawable click listener. */
public class ChatEditText extends EditText {

    public interface DrawableClickListener {
        void onDrawableClick(ChatEditText view);
    }

    private DrawableClickListener drawableClickListener;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width()) {
            drawableClickListener.onDrawableClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
