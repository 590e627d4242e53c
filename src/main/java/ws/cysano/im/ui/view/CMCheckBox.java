package ws.cysano.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The app's check box. */
public class CMCheckBox extends CheckBox {

    /** Told when the box is checked or unchecked. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CMCheckBox checkBox, boolean isChecked);
    }

    public CMCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener((box, checked) -> listener.onCheckedChanged(this, checked));
    }
}
