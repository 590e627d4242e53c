/*
 * Serializable holder pairing a ping request id with an event name and description; it has no
 * methods.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class PingEventReport implements Serializable {
    public static final long serialVersionUID = 4693390594548123476L;

    public int PingRequestID;        // upper app ping report id

    public String eventname;
    public String eventDescription;
}
