package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

/**
 * Ping result. Check errorCode before relying on the port, server address or country code.
 */
public class PingRespond implements Serializable {
    public static final long serialVersionUID = 8428015213714086645L;
    public int errorCode;         // error Code
    public int PingRequestID;     // ping request id

    public int nPort;             // port
    public String bestServerPing; // server ping ip
    public String IPtoISOCountryCode; // ip to iso code
}
