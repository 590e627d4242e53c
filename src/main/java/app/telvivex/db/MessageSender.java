package app.telvivex.db;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Message.IMessageInstance;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;

/**
 * Sends the app's own messages to other users through the client library.
 */
public class MessageSender {
    private static final MessageSender instance = new MessageSender();

    public static MessageSender getInstance() {
        return instance;
    }

    /**
     * Unread messages of each conversation, by circle or user id. No message is kept on this
     * device yet, so none is unread.
     */
    public static HashMap<Long, Integer> getUnreadCounts(Context context) {
        return new HashMap<Long, Integer>();
    }

    /**
     * Sends content (UTF-8, NUL-terminated as the library takes it) as a message of the type to
     * the user; message is the stored message it updates, none when null.
     */
    public static void send(Object message, int msgType, String priority, long toUserId, String content) {
        IMessageInstance instance = Jucore.getInstance().getMessageInstance();
        DtMessage msg = new DtMessage();
        msg.enumMsgType = msgType;
        msg.pUTF8_Content = (content + "\0").getBytes(StandardCharsets.UTF_8);
        msg.msgContentLen = msg.pUTF8_Content.length;
        msg.msgId = instance.AllocMessageID();
        instance.SendMsgToUser(toUserId, msg, 0);
    }
}
