package ws.cysano.im.JucoreAdp.CbImplement;

import android.content.Context;

/**
 * The callback a screen registers with Jucore, bound to its handler.
 */
public class MyClientInstCallback extends ClientInstCallback {

    public MyClientInstCallback(Context context) {
        super(context);
    }
}
