package ws.cysano.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

/** A bottom bar cell: a touch on the cell presses its button. */
public class ChatBottomBtnRelativelayout extends RelativeLayout {
    public Button btn;

    public ChatBottomBtnRelativelayout(Context context) {
        super(context);
    }

    public ChatBottomBtnRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtn(Button btn) {
        this.btn = btn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (btn != null && event.getAction() == MotionEvent.ACTION_UP) {
            return btn.performClick();
        }
        return super.onTouchEvent(event);
    }
}
