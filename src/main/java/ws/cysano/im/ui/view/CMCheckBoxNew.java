package ws.cysano.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box that shows a setting: a tap goes to its click listener and does not toggle it, the
 * screen sets it once the setting has changed.
 */
public class CMCheckBoxNew extends CheckBox {

    public CMCheckBoxNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
    }
}
