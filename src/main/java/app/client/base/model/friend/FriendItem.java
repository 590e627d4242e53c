package app.client.base.model.friend;

import ws.cysano.im.telvivex.bean.HistoryBean;

/** One row of the friend list: its type and the friend or contact it shows. */
public class FriendItem {
    public int type;
    public Object data;
    /** The call of the call-history row (type 7), when the row is one. */
    public HistoryBean historyBean;
}
