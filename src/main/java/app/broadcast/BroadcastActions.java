package app.broadcast;

import android.content.Context;
import android.content.Intent;

public class BroadcastActions {

    /** Sends the action inside the app. */
    public static void send(String action, Context context) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Closes the sign-in screen. */
    public static final String ACTION_CLOSE = "ws.cysano.im.model.constant.CLOSE";
    /** Tells the sign-in screen that the password is being reset. */
    public static final String ACTION_RESET_PROMPT = "ws.cysano.im.model.constant.RESET_PROMPT";
    /** A push announced a call to a private number, or a missed one; a push announced a missed call. */
    public static final String PSTN_CALL_IN = "ws.cysano.im.model.constant.PSTN_CALL_IN";
    public static final String PSTN_MISSED_CALL = "ws.cysano.im.model.constant.PSTN_MISSED_CALL";
    public static final String MISSED_CALL = "ws.cysano.im.model.constant.MISSED_CALL";
    /** Unlock the lock screen with the signed-in account. */
    public static final String UNLOCK_ACTION = "ws.cysano.im.model.constant.UNLOCK_ACTION";
    public static final String SCREEN_ACTION = Intent.ACTION_SCREEN_OFF;
    /** The settings cleared the stored conversations, albums and files. */
    public static final String ACTION_DATA_CLEARED = "ws.cysano.im.model.constant.DATA_CLEARED";
    /** Calls: a call ended; the call history changed; the dial pad's balance changed. */
    public static final String ACTION_CALL_END = "ws.cysano.im.model.constant.ACTION_CALL_END";
    public static final String ACTION_HISTORY_UPDATED = "ws.cysano.im.model.constant.ACTION_HISTORY_UPDATED";
    public static final String ACTION_REFRESH = "ws.cysano.im.model.constant.ACTION_REFRESH";
    public static final String ACTION_STATE_UPDATED = "ws.cysano.im.model.constant.ACTION_STATE_UPDATED";
    public static final String ACTION_DIAL_REFRESH = "ws.cysano.im.model.constant.ACTION_DIAL_REFRESH";
    public static final String ACTION_DIAL_UPDATE = "ws.cysano.im.model.constant.ACTION_DIAL_UPDATE";
    /** The call engine: the network quality of a call (extra "NetworkQulity"), the far end hung up. */
    public static final String NETWORK_QUALITY_ACTION = "ws.cysano.im.model.constant.NETWORK_QUALITY_ACTION";
    public static final String CALL_FINISH_ACTION = "ws.cysano.im.model.constant.CALL_FINISH_ACTION";
    /** Friends: the list or the invitations changed; a friend was added or removed. */
    public static final String ACTION_FRIEND_LIST_CHANGED = "ws.cysano.im.model.constant.ACTION_FRIEND_LIST_CHANGED";
    public static final String ACTION_FRIEND_ADDED = "ws.cysano.im.model.constant.ACTION_FRIEND_ADDED";
    public static final String ACTION_FRIEND_REMOVED = "ws.cysano.im.model.constant.ACTION_FRIEND_REMOVED";
    /** The number of unanswered invitations changed. */
    public static final String ACTION_INVITE_FRIEND_COUNT = "ws.cysano.im.model.constant.ACTION_INVITE_FRIEND_COUNT";
    /** The friends tab's red dot is to be shown again or hidden. */
    public static final String ACTION_RED_DOT_CHANGED = "ws.cysano.im.model.constant.ACTION_RED_DOT_CHANGED";
    public static final String ACTION_UNREAD_CALL_COUNT = "ws.cysano.im.model.constant.ACTION_UNREAD_CALL_COUNT";
    public static final String ACTION_UNREAD_MESSAGE = "ws.cysano.im.model.constant.ACTION_UNREAD_MESSAGE";
    public static final String ACTION_BURNED_MESSAGE = "ws.cysano.im.model.constant.ACTION_BURNED_MESSAGE";
    /** The server deactivated the account (extra "userId"). */
    public static final String ACTION_DEACTIVATED = "ws.cysano.im.model.constant.ACTION_DEACTIVATED";
    /** The device's contacts changed. */
    public static final String ACTION_CONTACTS_UPDATED = "ws.cysano.im.model.constant.ACTION_CONTACTS_UPDATED";
    /** Circles: made, a member added or removed, the user left one, the list synchronised. */
    public static final String ACTION_CIRCLE_CREATED = "ws.cysano.im.model.constant.ACTION_CIRCLE_CREATED";
    public static final String ACTION_CIRCLE_MEMBER_ADDED = "ws.cysano.im.model.constant.ACTION_CIRCLE_MEMBER_ADDED";
    public static final String ACTION_CIRCLE_MEMBER_REMOVED = "ws.cysano.im.model.constant.ACTION_CIRCLE_MEMBER_REMOVED";
    public static final String ACTION_CIRCLE_QUIT = "ws.cysano.im.model.constant.ACTION_CIRCLE_QUIT";
    public static final String ACTION_CIRCLE_SYNC = "ws.cysano.im.model.constant.ACTION_CIRCLE_SYNC";
    /** Conversations: the secretary's notices, friends' data (extra "isDelete"), a circle (extra "circleId") or a
     *  group (extra "id") changed; the guide's mode; the unread badge and the list of conversations changed. */
    public static final String UPDATE_SECRETARY = "ws.cysano.im.model.constant.UPDATE_SECRETARY";
    public static final String UPDATE_FRIENDS_DATA = "ws.cysano.im.model.constant.UPDATE_FRIENDS_DATA";
    public static final String CIRCLE_UPDATE = "ws.cysano.im.model.constant.CIRCLE_UPDATE";
    public static final String GROUP_DELETED = "ws.cysano.im.model.constant.GROUP_DELETED";
    public static final String GUIDE_MODE = "ws.cysano.im.model.constant.GUIDE_MODE";
    public static final String UPDATE_BADGE = "ws.cysano.im.model.constant.UPDATE_BADGE";
    public static final String MESSAGE_LIST_CHANGED = "ws.cysano.im.model.constant.MESSAGE_LIST_CHANGED";
}
