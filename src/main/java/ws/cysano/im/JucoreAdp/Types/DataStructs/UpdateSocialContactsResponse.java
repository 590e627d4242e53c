package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

/**
 * Social contact update result: deleted user IDs and newly matched contacts. numOfUserDeled is a
 * separate int and is not derived from the array length.
 */
public class UpdateSocialContactsResponse implements Serializable {
    public static final long serialVersionUID = 5026567451384889107L;

    public int                                    errCode;              // if error, return error code

    public String                                 errReason;           // error Reason

    public int                                    friendVersionCode;   // return friend list version code to client

    public int                                    numOfUserDeled;     // num Of User BeDeled

    public long                              userIDsBeDeleted[];   // user IDs be deleted

    public Vector<SocialContactElemementResponse> addRueryResult;

}
