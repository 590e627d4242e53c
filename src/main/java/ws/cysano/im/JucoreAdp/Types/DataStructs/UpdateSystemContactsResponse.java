package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

/**
 * System contact update result: deleted user IDs and newly matched contacts. numOfUserDeled is a
 * separate int and is not derived from userIDsBeDeleted's length.
 */
public class UpdateSystemContactsResponse implements Serializable {
    public static final long                     serialVersionUID = -2090983538391328854L;

    public int                                    errCode;              // if error, return error code

    public String                                 errReason;            // error Reason

    public int                                    friendVersionCode;    // return friend list version code to client

    public int                                    numOfUserDeled;       // num Of User BeDeled

    public long                              userIDsBeDeleted[];     // user IDs be deleted

    public Vector<SystemContactElemementResponse> addRueryResult;
}
