package ws.cysano.im.JucoreAdp.Types.DataStructs;

public class UserItem {
    public long userId;
    public long publicUserID;
    public String displayName;
}
