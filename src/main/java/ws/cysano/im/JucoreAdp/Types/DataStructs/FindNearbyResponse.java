/*
 * Serializable result of a nearby search: an error code, its reason and a Vector of NearbyUserInfo
 * found.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

public class FindNearbyResponse implements Serializable{
    public static final long serialVersionUID = 768970102800593080L;
    
    public int  errCode;
    public String  errReason;
    public Vector<NearbyUserInfo>  aFoundFriends;
}
