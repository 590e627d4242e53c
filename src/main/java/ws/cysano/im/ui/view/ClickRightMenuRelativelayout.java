package ws.cysano.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The title bar's right menu button: a layout that takes the click for its icons. */
public class ClickRightMenuRelativelayout extends RelativeLayout {

    public ClickRightMenuRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
