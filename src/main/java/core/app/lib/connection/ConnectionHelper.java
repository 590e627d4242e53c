package core.app.lib.connection;

import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;

/** The client's connection to the servers. */
public class ConnectionHelper {

    /** Connects afresh: the best server is looked for again and the client connects to it. */
    public static void reset() {
        IClientInstance client = Jucore.getInstance().getClientInstance();
        PingRespond ping = client.Ping(10000);
        if (ping.errorCode == 0) {
            client.Connect(ping.bestServerPing, ping.nPort);
        }
    }
}
