/*
 * Serializable login result. It carries the error code and reason, a password string, server time,
 * offline message counts, presence, the client IP and a set of version codes for friends, profile,
 * followers, codec, config and feature list. It also has binding fields and a server command
 * value.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class LoginResponse  implements Serializable{
    public static final long serialVersionUID = 6171686368484729052L;
    
    public int errCode; 
    public String errReason;
    public String password;
    public long currentServerTime;
    public int device_offlineMsgCount;
    public int enum_PRESENCE;
    public String  presenceMessage;
    /**
     * Both AppVersion fields are built when the object is constructed, so they are not null unless
     * reassigned.
     */
    public AppVersion latestDistributionVer = new AppVersion();
    public AppVersion latestProductStoreVer = new AppVersion();
    /**
     * serverCommand is a long, unlike the int version and count fields around it.
     */
    public long  serverCommand;
    public String  clientIp;
    public int friendVersionCode;
    public int profileVersionCode;
    public int followersListVersionCode;
    public int codecVersionCode;
    public int configVersionCode;
    public int featureListVersionCode;
    public int isHostOnR;
    public int theBindedEmails;
    public int aBindMultipleNumbers;
    public long bindedFacebookSocialID;
    public long bindedRenrenSocialID;
    public int   user_offlineMsgCount;
}
