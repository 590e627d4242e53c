/*
 * Serializable result of adding a group. It carries the public user ID and the group's user ID,
 * the group version and member count, and an error code with its reason.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class AddGroupResponse implements Serializable{
    public static final long serialVersionUID = -129978490191822147L;
    
    public long publicUserID;
    public long groupUserID;
    public int  errCode;
    public int  groupVersion;
    public int  groupUsersCount;
    public String  errReason;
}
