/*
 * Serializable indication that a friend bound or unbound a social account. It carries the friend's
 * IDs, a display name, an int type and a bDebind flag.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class FriendBindSocialIndication  implements Serializable{
    public static final long serialVersionUID = -4017432498378221683L;
    
    
    public long FriendUid;
    public long FriendSocialId;
    public String  displayName;
    public int             type;
    public boolean         bDebind;
}
