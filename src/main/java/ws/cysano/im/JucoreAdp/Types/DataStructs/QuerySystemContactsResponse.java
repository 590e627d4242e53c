package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

/**
 * System contact query result, holding matched contacts and the friend list version code.
 */
public class QuerySystemContactsResponse implements Serializable {
    public static final long serialVersionUID = -6359253253520939502L;

    public int errCode; // if error, return error code

    public String errReason; // error Reason

    public int friendListVersionCode; // return friend list version code to client

    public Vector<SystemContactElemementResponse> queryResult;
}
