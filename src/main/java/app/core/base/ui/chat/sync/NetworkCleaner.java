package app.core.base.ui.chat.sync;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Message.IMessageInstance;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;

/**
 * Sends the friend what a chat action changed, as a message whose meta is the request.
 */
public class NetworkCleaner {

    public static void sync(String request, long friendId, boolean needAck, Context context) {
        IMessageInstance messages = Jucore.getInstance().getMessageInstance();
        DtMessage msg = new DtMessage();
        msg.enumMsgType = 10;
        msg.pUTF8_Meta = (request + "\0").getBytes(StandardCharsets.UTF_8);
        msg.msgMetaLen = msg.pUTF8_Meta.length;
        msg.msgId = messages.AllocMessageID();
        messages.SendMsgToUser(friendId, msg, 768, needAck);
    }

    /** The lock chosen in the conversation is kept with it. */
    public static void cleanUp(ws.cysano.im.ui.chat.nativechat.ChatListViewActivity activity) {
        app.telvivex.db.ChatDao.saveLockSettings(activity, activity.chatGroupId, activity.lockLevel, activity.chosenLockTime);
    }
}
