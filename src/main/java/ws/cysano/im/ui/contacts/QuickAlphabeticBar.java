package ws.cysano.im.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The bar beside a list that jumps through it: a touch at a height scrolls the list to the row
 * at the same share of its length.
 */
public class QuickAlphabeticBar extends TextView {
    private ListView listView;
    private int barHeight;

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity) {
        setText("A\nZ");
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setHight(int height) {
        barHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listView == null || barHeight <= 0) {
            return false;
        }
        float share = Math.max(0f, Math.min(1f, event.getY() / barHeight));
        listView.setSelection((int) (share * (listView.getCount() - 1)));
        return true;
    }
}
