package core.base.app.ui.chat.message;

import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.model.AppSession;
import app.telvivex.db.MessageSender;
import client.app.core.db.MessageDao;
import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;

/** What one account tells another about their messages, through the client library: read, deleted, typing. */
public class ChatMessageHelper {
    /** Messages about messages: read receipts, deletions, typing. */
    public static final int CONTROL = 11;
    public static final int READ = 1;
    public static final int DELETED = 2;
    public static final int TYPING = 3;
    /** A message the peer sent and this account saw, under burn-after-reading. */
    public static final int DELETED_AT_PEER = 4;

    private static void send(long toUserId, int what, List<Long> ids) {
        StringBuilder content = new StringBuilder();
        for (Long id : ids) {
            content.append(content.length() == 0 ? "" : ",").append(id);
        }
        DtMessage msg = new DtMessage();
        msg.msgId = Jucore.getInstance().getMessageInstance().AllocMessageID();
        msg.enumMsgType = CONTROL;
        msg.msgSubType = what;
        msg.pUTF8_Content = content.toString().getBytes(StandardCharsets.UTF_8);
        msg.msgContentLen = msg.pUTF8_Content.length;
        Jucore.getInstance().getMessageInstance().SendMsgToUser(toUserId, msg, ChatMessageDispatcher.SEND_FLAG);
    }

    private static void sendEach(HashMap<String, ArrayList<Long>> idsBySender, int what) {
        for (Map.Entry<String, ArrayList<Long>> e : idsBySender.entrySet()) {
            send(Long.parseLong(e.getKey()), what, e.getValue());
        }
    }

    /** Tells each sender which of its messages were read. */
    public static void sendReadReceipts(HashMap<String, ArrayList<Long>> idsBySender) {
        sendEach(idsBySender, READ);
    }

    public static void sendReadReceipt(long toUserId, long jucoreMsgId) {
        send(toUserId, READ, Collections.singletonList(jucoreMsgId));
    }

    /** Received messages deleted here: their senders no longer wait for them to be read. */
    public static void deleteReceivedFromServer(HashMap<String, ArrayList<Long>> idsBySender) {
        sendEach(idsBySender, READ);
    }

    /** Messages this account sent, deleted here and at the peer. */
    public static void deleteSentFromServer(long peerId, List<Long> ids, int chatType) {
        send(peerId, DELETED, ids);
    }

    /** The user typed: the peer is told once, until the next pause. */
    public static void clearPending(long peerId) {
        send(peerId, TYPING, new ArrayList<Long>());
    }

    /** A control message arrived from a peer. */
    public static void onControl(IncomingMessage incoming) {
        String content = incoming.msg.pUTF8_Content == null ? "" : new String(incoming.msg.pUTF8_Content, StandardCharsets.UTF_8);
        Context context = AppSession.getInstance().getContext();
        String peer = String.valueOf(incoming.fromUser.userID);
        for (String id : content.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if (incoming.msg.msgSubType == READ) {
                MessageSender.markReadByPeer(context, Long.parseLong(id), peer);
            } else if (incoming.msg.msgSubType == DELETED) {
                MessageSender.deleteByJucoreId(context, Long.parseLong(id), peer);
            } else if (incoming.msg.msgSubType == DELETED_AT_PEER) {
                MessageSender.deleteSentByJucoreId(context, Long.parseLong(id), peer);
            }
        }
    }

    /** A burn-after-reading message was seen: its sender deletes it too. */
    public static void removeViewedMessage(Long senderId, long jucoreMsgId) {
        send(senderId, DELETED_AT_PEER, Collections.singletonList(jucoreMsgId));
    }

    /** Tells the peer which of the messages this account sent in the conversation it has seen go. */
    public static void sendGroupReadReceipts(long groupId, List<Long> ids, int groupType) {
        if (!ids.isEmpty()) {
            send(groupId, READ, ids);
        }
    }

    /** The peer has the message: it is kept as sent (0). */
    public static void markAsSent(long jucoreMsgId, long peerId) {
        MessageDao.updateMessageState(AppSession.getInstance().getContext(), jucoreMsgId, 0, peerId);
    }

    /** The peer has read the message (-1). */
    public static void markAsReceived(long jucoreMsgId, long peerId) {
        MessageDao.updateMessageState(AppSession.getInstance().getContext(), jucoreMsgId, -1, peerId);
    }
}
