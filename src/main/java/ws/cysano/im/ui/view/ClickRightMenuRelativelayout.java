package ws.cysano.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

/** The title bar's right-hand menu cell: a click on the cell is a click on its button. */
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

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (btn != null) {
            btn.setEnabled(enabled);
        }
    }
}
