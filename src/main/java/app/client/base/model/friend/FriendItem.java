package app.client.base.model.friend;

/** One row of the friend list: its type and the friend or contact it shows. */
public class FriendItem {
    public int type;
    public Object data;
}
