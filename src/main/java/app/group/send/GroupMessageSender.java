package app.group.send;

import android.content.Context;

import app.model.AppSession;
import app.model.group.ChatGroupRepository;
import app.model.privatemsg.PrivateMsgUtil;
import app.telvivex.db.MessageSender;

import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;

public class GroupMessageSender {

    /**
     * Builds a group message for the given group and sends it.
     * Does nothing if either id is not numeric after normalization.
     *
     * @param myUserId       the sender's user ID as a string
     * @param groupId        the target group ID
     * @param startIndexText numeric value passed on when loading the group
     */
    public static void sendGroupMessage(String myUserId, String groupId, String startIndexText) {
        // A non-numeric startIndexText throws NumberFormatException to the caller; only the two
        // ids are guarded by the early return.
        Context app = AppSession.getInstance().getContext();
        myUserId = PrivateMsgUtil.formatNumber(myUserId);
        groupId = PrivateMsgUtil.formatNumber(groupId);

        long from = 0;
        long to = 0;
        try {
            // Both ids must parse as long after normalization, or nothing is loaded or sent.
            from = Long.parseLong(myUserId);
            to = Long.parseLong(groupId);
        } catch (NumberFormatException e) {
            return;
        }

        // Fixed at 10 for every call and passed to the loader together with the start index.
        int memberCount = 10;
        int startIndex = Integer.parseInt(startIndexText);
        ChatGroup chatGroup = ChatGroupRepository.loadChatGroup(app, from, memberCount, startIndex, to);

        ChatGroupMessage message = ChatGroupMessage.getInstance(
                "",
                106,
                0, myUserId, -2, 3, chatGroup.id,
                myUserId, "", 0, "", "0", 0L);

        // Authority and group type come from the loaded group, not from the arguments.
        MessageSender.send(message, app, chatGroup.authorityId, chatGroup.groupType);
    }
}
