/*
 * Click listener that closes the payment activity it was built with, whatever view it is attached
 * to.
 */
package app.pay.callback;

import android.view.View;

import ws.cysano.im.ui.pay.AndroidPayMainActivity;

/**
 * @Title: CloseClickListener.java
 * @Package app.pay.callback
 */
public class CloseClickListener implements View.OnClickListener{
    public final AndroidPayMainActivity activity;
    public CloseClickListener(AndroidPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
