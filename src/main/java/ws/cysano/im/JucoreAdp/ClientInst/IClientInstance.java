package ws.cysano.im.JucoreAdp.ClientInst;

import ws.cysano.im.JucoreAdp.Types.DataStructs.AppVersion;

/**
 * The client library's account and connection calls.
 */
public interface IClientInstance {

    /** Returns 0 when created, 1 when an instance already exists. */
    int CreateClientInstance(String dataPath, boolean newInstance, String logFile, AppVersion version);

    void DestroyClientInstance();

    void Disconnect();

    /** Sends data to the server's api; the reply comes back under the cookie and tag. */
    void CommonRestCall(long cookie, int tag, String data, String api, long timeout);
}
