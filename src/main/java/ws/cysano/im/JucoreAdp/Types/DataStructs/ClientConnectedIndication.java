/*
 * Serializable indication that the client has connected. It carries a server ID and port, the
 * caller's own user ID, a result code, a local address ID split across the H32_ and L32_ fields,
 * and a redirect server IP string.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class ClientConnectedIndication implements Serializable{
    public static final long serialVersionUID = 1410813528803350275L;
    
    public long serverID;
    public int  nPort;
    public long selfUserID;
    public int  result;
    public long H32_localAddrID;
    public long L32_localAddrID;
    public String redirectServerIP;
}
