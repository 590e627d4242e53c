package app.im.core.ui.telvivex.callback.adapter;

import android.content.Context;

import app.common.core.ui.privatenumber.select.adapter.NumberAdapter;

/**
 * The multi-country screen's list of numbers; ready once the screen has set it up.
 */
public class CodeBeanAdapter extends NumberAdapter {
    public boolean ready;

    public CodeBeanAdapter(Context context) {
        super(context);
    }
}
