package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class search_item_response implements Serializable {
    public static final long serialVersionUID = 1L;
    public long userID;
    public long publicUserID;
    public String displayName;
}
