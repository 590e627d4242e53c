package ws.cysano.im.JucoreAdp.CbImplement;

import app.model.friends.AutoInviteSender;
import app.util.Logger;
import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;

/**
 * Takes the client library's message events: a message that reached the signed-in account, and
 * the server's answer to a message sent.
 */
public class MessageCallback {

    public void OnIncomingMessage(IncomingMessage message) {
        Logger.info("MessageCallback", "incoming message " + message.msg.msgId + " from " + message.fromUser.userID);
        if (message.msg.enumMsgType == AutoInviteSender.MSG_TYPE) {
            AutoInviteSender.onInviteMessage(message, KexinApp.getInstance());
        }
        ChatMessageDispatcher.getInstance().onIncomingMessage(message);
    }

    public void OnSendMsgResponse(long msgId, long toUserId, int errCode) {
        Logger.info("MessageCallback", "message " + msgId + " to " + toUserId + " errCode=" + errCode);
        ChatMessageDispatcher.getInstance().onSendResult(msgId, errCode);
    }
}
