package ws.cysano.im.JucoreAdp.Types.DataStructs;

public class GroupContact {
    public long userID;
    public long publicUserId;
    public String displayName;
}
