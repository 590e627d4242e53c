/*
 * Serializable result of adding friends. It holds an error code and reason, the new friend-list
 * version code, a count field and the array of confirmed IDs.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class AddToFriendListResponse implements Serializable{
    public static final long serialVersionUID = -5439197764027081004L;
    
    public int  errCode;
    public int  friendListVersionCode;
    public int  numOfAddedIds;
    public long confirmAddedIds[];
    public String  errReason;
}
