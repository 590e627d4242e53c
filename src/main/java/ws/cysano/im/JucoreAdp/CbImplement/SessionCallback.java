package ws.cysano.im.JucoreAdp.CbImplement;

import android.os.Handler;

import ws.cysano.im.JucoreAdp.Session.ISessionCallback;

/**
 * Takes the session events for the chat screen whose handler is registered.
 */
public class SessionCallback implements ISessionCallback {
    public Handler handler;

    @Override
    public void registHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void clearHandler() {
        handler = null;
    }
}
