package app.model.friends;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.broadcast.BroadcastActions;
import app.main.core.model.message.MessageMetaBuilder;
import app.main.core.model.user.UserInfo;
import app.model.AppSession;
import app.telvivex.db.PreferenceHelper;
import app.util.Logger;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Message.IMessageInstance;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.model.friends.Friend;

/**
 * Friend requests between users: messages of type 10 whose subtype is the request (65), its
 * acceptance (66) or its refusal (67), with the sender's public id and name in the meta data.
 * Sends a request, and takes the requests and answers that reach the signed-in user.
 */
public class AutoInviteSender {
    public static final int MSG_TYPE = 10;
    public static final int SUBTYPE_REQUEST = 65;
    public static final int SUBTYPE_ACCEPTED = 66;
    public static final int SUBTYPE_REFUSED = 67;
    private static final String TAG = "AutoInviteSender";

    /** Asks the user to become a friend; inviteId is the invitation answered, 0 for none. */
    public static void send(long userId, long inviteId, Context context) {
        UserInfo profile = AppSession.getInstance().getMyProfile();
        MessageMetaBuilder meta = new MessageMetaBuilder();
        meta.setPublicUserId(String.valueOf(profile.publicId));
        meta.setName(profile.nickName);
        meta.setLogicUserId(String.valueOf(profile.userId));
        meta.setListType("1_3_1");
        meta.setChatType("1_4_1");
        meta.setActionType("1_5_0");
        meta.setStatus(0);
        IMessageInstance messages = Jucore.getInstance().getMessageInstance();
        DtMessage msg = new DtMessage();
        msg.enumMsgType = MSG_TYPE;
        msg.msgSubType = SUBTYPE_REQUEST;
        msg.pUTF8_Meta = (meta.build() + "\0").getBytes(StandardCharsets.UTF_8);
        msg.msgMetaLen = msg.pUTF8_Meta.length;
        msg.msgId = messages.AllocMessageID();
        messages.SendMsgToUser(userId, msg, 768, true);
        Logger.info(TAG, "friend request " + inviteId + " sent to " + userId);
    }

    /** An invitation by text message went out: kept as the last one sent. */
    public static void send(long inviteId, Context context) {
        PreferenceHelper.putLong("lastInviteId", inviteId, context);
    }

    /**
     * A request joins the invitations; an acceptance makes the sender a friend. Both tell the
     * screens. Messages for another account are left alone.
     */
    public static void onInviteMessage(IncomingMessage message, Context context) {
        AppSession session = AppSession.getInstance();
        if (session == null || message.touId != session.getUserId() || message.msg.pUTF8_Meta == null) {
            return;
        }
        Friend friend = new Friend();
        friend.userId = message.fromUser.userID;
        try {
            JSONObject meta = new JSONObject(new String(message.msg.pUTF8_Meta, StandardCharsets.UTF_8).replace("\0", ""));
            friend.kID = Long.parseLong(meta.optString("publicUserId", "0"));
            friend.nickName = meta.optString("name", null);
        } catch (JSONException | NumberFormatException e) {
            Logger.warn(TAG, "friend message without its sender: " + e);
            return;
        }
        if (message.msg.msgSubType == SUBTYPE_REQUEST && session.getFriendList().findFriend(friend.userId) == null) {
            friend.isInviteFriend = true;
            session.getInviteFriendList().addFriend(friend, context);
            BroadcastActions.send(BroadcastActions.ACTION_RED_DOT_CHANGED, context);
        } else if (message.msg.msgSubType == SUBTYPE_ACCEPTED) {
            friend.isNew = 1;
            session.getFriendList().addFriend(friend, context);
        } else {
            return;
        }
        BroadcastActions.send(BroadcastActions.ACTION_FRIEND_LIST_CHANGED, context);
    }
}
