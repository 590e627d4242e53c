package app.im.core.ui.telvivex.callback.adapter;

import android.content.Context;

import app.client.core.ui.privatenumber.adapter.PhoneNumberAdapter;

/**
 * The multi-country screen's list of numbers; ready once the screen has set it up.
 */
public class CodeBeanAdapter extends PhoneNumberAdapter {
    public boolean ready;

    public CodeBeanAdapter(Context context) {
        super(context);
    }
}
