package ws.cysano.im.JucoreAdp.Message;

import app.core.main.model.message.cache.MessageIdCache;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;

/**
 * The client library's messages between users. Replies and incoming messages come back through
 * the base MessageCallback.
 */
public interface IMessageInstance {

    long AllocMessageID();

    int SendMsgToUser(long toUserId, DtMessage msg, int flag);

    int SendMsgToUser(long toUserId, DtMessage msg, int flag, boolean needAck);

    /** Fetches the messages the server holds for the signed-in account. */
    int GetWebOfflineMessage(long cmdCookie, int cmdTag, boolean all);

    void SetMessageIDCache(MessageIdCache cache);
}
