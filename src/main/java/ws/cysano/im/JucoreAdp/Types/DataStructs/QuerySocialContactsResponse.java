package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

/**
 * Social contact query result, holding matched contacts and the friend list version code.
 */
public class QuerySocialContactsResponse implements Serializable {
    public static final long serialVersionUID = -5609882985686504111L;

    public int errCode; // if error, return error code

    public String errReason; // error Reason

    public int friendListVersionCode; // return friend list version code to client
    public Vector<SocialContactElemementResponse> queryResult;

}
