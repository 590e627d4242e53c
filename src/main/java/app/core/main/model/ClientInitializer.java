package app.core.main.model;

import app.util.Logger;
import ws.cysano.im.JucoreAdp.Jucore;

/** Start-up step run once the client library instance exists. */
public class ClientInitializer {
    public static void init() {
        Logger.info("ClientInitializer", "client ready: " + Jucore.initDone);
    }
}
