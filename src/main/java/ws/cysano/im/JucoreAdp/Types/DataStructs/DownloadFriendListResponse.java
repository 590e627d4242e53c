/*
 * Serializable result of downloading the friend list: an error code, its reason and a Vector of
 * Friend model objects in the field frends.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

import ws.cysano.im.model.friends.Friend;

public class DownloadFriendListResponse implements Serializable{
    public static final long serialVersionUID = -6575969217261652144L;
    
    public int     errCode;
    public String  errReason;
    public Vector<Friend>  frends;
}
