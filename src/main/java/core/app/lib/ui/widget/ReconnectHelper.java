package core.app.lib.ui.widget;

import ws.cysano.im.ui.KexinApp;

/** The automatic reconnects after lost connections. */
public class ReconnectHelper {

    /** The lost connections are counted afresh. */
    public static void clear() {
        KexinApp.getInstance().resetDisconnectCount();
    }
}
