package ws.cysano.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

/** The title bar's right menu button: a layout that takes the click for its icons and its button. */
public class ClickRightMenuRelativelayout extends RelativeLayout {
    public Button btn;

    public ClickRightMenuRelativelayout(Context context) {
        super(context);
    }

    public ClickRightMenuRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtn(Button btn) {
        this.btn = btn;
    }
}
