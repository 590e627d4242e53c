package app.main.core.model.autoadd;

import android.content.Context;

import java.util.Vector;

import app.main.core.model.friend.AutoAddParams;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.GroupContact;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserItem;

/**
 * Adds a user who came through an invitation: as a friend on the server, and to the circle the
 * invitation names, if any.
 */
public class AutoAddExecutor {

    public static void execute(AutoAddParams params, Context context) {
        UserItem user = new UserItem();
        user.userId = params.userId;
        user.publicUserID = params.kId;
        Vector<UserItem> users = new Vector<>();
        users.add(user);
        Jucore.getInstance().getClientInstance().AddToFriendList(CmdCookieAndTag.getIncCmdCookie(),
                CmdCookieAndTag.getIncCmdTag(), users);
        if (params.circleId != 0) {
            GroupContact member = new GroupContact();
            member.userID = params.userId;
            member.publicUserId = params.kId;
            Vector<GroupContact> members = new Vector<>();
            members.add(member);
            Jucore.getInstance().getClientInstance().UpdateGroupUsers(CmdCookieAndTag.getIncCmdCookie(),
                    CmdCookieAndTag.getIncCmdTag(), params.circleId, members, new long[0], 0);
        }
    }
}
