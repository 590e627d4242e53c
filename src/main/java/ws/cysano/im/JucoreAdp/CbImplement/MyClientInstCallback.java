package ws.cysano.im.JucoreAdp.CbImplement;

import android.content.Context;
import android.os.Handler;

/**
 * Receives the client library's replies for a screen and hands them to the screen's handler.
 */
public class MyClientInstCallback {
    public final Context context;
    public Handler handler;

    public MyClientInstCallback(Context context) {
        this.context = context;
    }

    public void registHandler(Handler handler) {
        this.handler = handler;
    }
}
