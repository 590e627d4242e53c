package ws.cysano.im.JucoreAdp.Session;

import android.os.Handler;

/**
 * Takes the session events for the screen whose handler is registered.
 */
public interface ISessionCallback {

    void registHandler(Handler handler);

    void clearHandler();
}
