package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

/**
 * Public ID lookup result. Serialization matches fields by name, so pulicIDReturn keeps its
 * spelling.
 */
public class QueryPublicIDResponse implements Serializable {
    public static final long serialVersionUID = -4103545163104844963L;

    public int errCode; // if error, return error code

    public String errReason; // error Reason

    public long userIDToQuery; // userID be queried

    public long pulicIDReturn; // public id
}
