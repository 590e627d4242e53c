package ws.cysano.im.ui.friends;

import android.content.Context;

import java.util.Vector;

import app.model.AppSession;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserItem;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Adding friends without asking: users who came through an invitation of this user's.
 */
public class AutoAddFriendActivity extends BaseActivity {

    /** Makes the user a friend here and on the server. */
    public static void autoAddFriend(Friend friend, Context context) {
        AppSession.getInstance().getFriendList().addFriend(friend, context);
        UserItem user = new UserItem();
        user.userId = friend.userId;
        user.publicUserID = friend.kID;
        user.displayName = friend.nickName;
        Vector<UserItem> users = new Vector<>();
        users.add(user);
        Jucore.getInstance().getClientInstance().AddToFriendList(CmdCookieAndTag.getIncCmdCookie(),
                CmdCookieAndTag.getIncCmdTag(), users);
    }

    /** Looks up each user waiting to be added; each answer (handler message 6) adds one. */
    public static void autoAddFriends(Context context) {
        IClientInstance client = Jucore.getInstance().getClientInstance();
        for (String kID : AppSession.getInstance().getAutoAddMap().keySet()) {
            client.SearchUser(CmdCookieAndTag.getIncCmdCookie(), CmdCookieAndTag.getIncCmdTag(), 3, kID);
        }
    }
}
