package ws.cysano.im.JucoreAdp.ClientInst;

import ws.cysano.im.JucoreAdp.Types.DataStructs.AppVersion;

/**
 * The client library's instance: its creation and every account and connection call.
 */
public interface IClientInstance extends IClientInstanceBase {

    /** Returns 0 when created, 1 when an instance already exists. */
    int CreateClientInstance(String dataPath, boolean newInstance, String logFile, AppVersion version);

    void DestroyClientInstance();
}
