package core.app.common.ui.chat.listener;

import android.content.Context;
import android.content.Intent;
import java.nio.charset.StandardCharsets;
import app.core.chat.ChatMessageList;
import app.core.common.db.CircleMemberDao;
import app.im.core.ui.chat.adapter.ChatListAdapter;
import app.main.core.broadcast.MessageListener;
import app.model.AppSession;
import app.telvivex.db.ChatDao;
import client.app.core.db.MessageDao;
import core.base.app.ui.chat.message.ChatMessageHelper;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Carries chat messages between the client library and the conversations: sends them, stores the ones that arrive and hands them to the open conversation screen. */
public class ChatMessageDispatcher {
    /** The flag the client library sends chat messages with. */
    public static final int SEND_FLAG = 768;
    /** Chat messages: the subtype is the message type. */
    public static final int CHAT_MESSAGE = 10;
    private static ChatMessageDispatcher instance;

    /** The open conversation screen, told of the messages of its conversation. */
    public ChatListViewActivity activity;
    public ChatListAdapter adapter;
    public MessageListener messageListener;
    public ChatMessageList messageList;

    public static synchronized ChatMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new ChatMessageDispatcher();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public void setActivity(ChatListViewActivity activity) {
        this.activity = activity;
    }

    public void setAdapter(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void setMessageList(ChatMessageList list) {
        messageList = list;
    }

    /** The screen reloaded its list. */
    public void onListChanged(ChatMessageList list) {
        messageList = list;
    }

    /** Sends the message to the user through the client library. */
    public void sendToUser(ChatGroupMessage message, long toUserId, long groupOwnerId, int chatType) {
        DtMessage msg = new DtMessage();
        msg.msgId = message.jucoreMsgId;
        msg.enumMsgType = CHAT_MESSAGE;
        msg.msgSubType = message.messageType;
        msg.pUTF8_Content = (message.message == null ? "\0" : message.message + "\0").getBytes(StandardCharsets.UTF_8);
        msg.msgContentLen = msg.pUTF8_Content.length;
        msg.pUTF8_Meta = (message.lockLevel + "," + message.lockTime + "\0").getBytes(StandardCharsets.UTF_8);
        msg.msgMetaLen = msg.pUTF8_Meta.length;
        Jucore.getInstance().getMessageInstance().SendMsgToUser(toUserId, msg, SEND_FLAG);
    }

    /** The owner of a circle sends to each of its members. */
    public void sendAsOwner(ChatGroupMessage message, long groupId, long groupOwnerId, int chatType) {
        long[] members = CircleMemberDao.getMemberIds(groupId, AppSession.getInstance().getContext());
        if (members != null) {
            for (long member : members) {
                sendToUser(message, member, groupOwnerId, chatType);
            }
        }
    }

    /** The conversation with the friend, stored first if there is none yet. */
    public static ChatGroup friendGroup(long friendId) {
        AppSession session = AppSession.getInstance();
        Context context = session.getContext();
        ChatGroup group = ChatDao.findChatGroup(context, friendId, 0, session.getAuthorityId());
        if (group == null) {
            String id = String.valueOf(friendId);
            group = new ChatGroup(0, 0, id, String.valueOf(session.getUserId()), session.getAuthorityId());
            group.lastLockLevel = 1;
            group.lastLockTime = 5;
            Friend friend = session.getFriendList().findFriend(friendId);
            group.groupName = friend == null ? id : friend.getName();
            group.id = ChatDao.insertChatGroup(group, context);
        }
        return group;
    }

    /** The intent that opens the stored conversation, with the extras the conversations tab gives. */
    public static Intent openIntent(ChatGroup group, Context context) {
        return new Intent(context, ChatListViewActivity.class).putExtra("chatGroupId", group.id)
                .putExtra("groupId", group.groupId).putExtra("groupName", group.groupName)
                .putExtra("groupType", group.groupType).putExtra("groupOwnerId", Long.parseLong(group.groupOwnerId))
                .putExtra("lastLockLevel", group.lastLockLevel).putExtra("lastLockTime", group.lastLockTime);
    }

    /**
     * A chat message (a text or a location) reached the signed-in account: it is stored in the conversation with its
     * sender and handed to the conversation screen that is open.
     */
    public void onIncomingMessage(IncomingMessage incoming) {
        AppSession session = AppSession.getInstance();
        if (session == null || incoming.touId != session.getUserId()) {
            return;
        }
        DtMessage msg = incoming.msg;
        if (msg.enumMsgType == ChatMessageHelper.CONTROL) {
            ChatMessageHelper.onControl(incoming);
            return;
        }
        if (msg.enumMsgType != CHAT_MESSAGE || msg.msgSubType != 0 && msg.msgSubType != 3 || msg.pUTF8_Content == null) {
            return;
        }
        Context context = session.getContext();
        String sender = String.valueOf(incoming.fromUser.userID);
        ChatGroup group = friendGroup(incoming.fromUser.userID);
        String text = new String(msg.pUTF8_Content, StandardCharsets.UTF_8).replace("\0", "");
        // The meta of a text is its lock "level,time"; of a location (3) its position "longitude,latitude,zoom".
        String meta = msg.pUTF8_Meta == null ? "" : new String(msg.pUTF8_Meta, StandardCharsets.UTF_8).replace("\0", "");
        String[] lock = msg.msgSubType == 0 ? meta.split(",") : new String[0];
        ChatGroupMessage message = ChatGroupMessage.getInstance(text, msg.msgSubType, 0, sender, -2,
                lock.length == 2 ? Integer.parseInt(lock[0]) : 3, group.id, group.groupName, null, 0,
                msg.msgSubType == 3 ? meta : null, lock.length == 2 ? lock[1] : "0", msg.msgId);
        message.time = incoming.msgTimestamp;
        message.id = MessageDao.insertMessage(message, context, session.getAuthorityId());
        ChatListViewActivity open = activity;
        if (open != null) {
            open.onGroupMessage(group, message);
        }
        if (messageListener != null) {
            messageListener.onNewMessage();
        }
    }

    /** The server answered a message sent by this account. */
    public void onSendResult(long msgId, int errCode) {
        ChatListViewActivity open = activity;
        if (open != null) {
            open.onSendResult((byte) errCode, msgId);
        }
    }
}
