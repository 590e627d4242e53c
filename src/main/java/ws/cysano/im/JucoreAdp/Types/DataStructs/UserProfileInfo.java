package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class UserProfileInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public String displayName;
    public String nickName;
    public String email;
}
