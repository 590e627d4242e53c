package ws.cysano.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The app's check box. */
public class CMCheckBox extends CheckBox {

    public CMCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
