/*
 * Serializable holder for an error code and reason together with a Vector of FriendPresence
 * entries; it declares no methods.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

public class QueryFriendPresenceResponse implements Serializable {
    public static final long serialVersionUID = 1200620035154104711L;

    public int                errCode;    // if error, return error code

    public String             errReason;  // error Reason

    public Vector<FriendPresence>   frends;
}
