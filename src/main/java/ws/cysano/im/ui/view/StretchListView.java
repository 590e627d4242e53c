package ws.cysano.im.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that shows all its rows (it takes the height they need), so that it stretches inside a
 * scrolling page. It keeps the handler of the screen that shows contacts in it.
 */
public class StretchListView extends ListView {
    private Handler contactHandler;

    public StretchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContactHandler(Handler handler) {
        contactHandler = handler;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
