package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class FriendPresence implements Serializable {
    public static final long serialVersionUID = 1L;
    public long userID;
    public boolean online;
}
