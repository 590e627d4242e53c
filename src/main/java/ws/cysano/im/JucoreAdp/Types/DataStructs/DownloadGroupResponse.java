/*
 * Serializable result of downloading one group: an error code, its reason and the group as a
 * DTGroup.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DownloadGroupResponse implements Serializable{
    public static final long serialVersionUID = 2567041903639315616L;
    
    public int  errCode;
    public String  errReason;
    public DTGroup   groupUser;
}
