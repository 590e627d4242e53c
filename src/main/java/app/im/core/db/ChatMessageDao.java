package app.im.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.model.AppSession;
import app.telvivex.db.ChatDao;
import app.telvivex.db.DbCloser;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The read state of stored messages, and the clearing of a conversation (see ChatDao). */
public class ChatMessageDao {

    /** The received messages of the conversation still unread, beyond those the list shows. */
    public static List<ChatGroupMessage> findUnreadMessages(int chatGroupId, List<ChatGroupMessage> shown,
            Context context, int authorityId) {
        List<ChatGroupMessage> unread = ChatDao.queryMessages(context,
                "chatGroupId = ? AND authorityId = ? AND isSelf = 0 AND isReadedFlag = -2",
                new String[]{String.valueOf(chatGroupId), String.valueOf(authorityId)}, "_id", null);
        List<ChatGroupMessage> hidden = new ArrayList<>();
        for (ChatGroupMessage m : unread) {
            boolean inList = false;
            for (ChatGroupMessage s : shown) {
                inList |= s.id == m.id;
            }
            if (!inList) {
                hidden.add(m);
            }
        }
        return hidden;
    }

    public static void markRead(long jucoreMsgId, String kexinId, int isSelf, Context context, ChatGroupMessage message) {
        ContentValues v = new ContentValues();
        v.put("isReadedFlag", -1);
        SQLiteDatabase db = ChatDao.db(context);
        db.update(ChatDao.MESSAGE_TABLE, v, "jucoreMsgId = ? AND kexinId = ? AND isSelf = ?",
                new String[]{String.valueOf(jucoreMsgId), kexinId, String.valueOf(isSelf)});
        DbCloser.close(db, null);
        message.isReadedFlag = -1;
    }

    /** Deletes every stored message of the conversation. */
    public static void clearSession(int chatGroupId) {
        SQLiteDatabase db = ChatDao.db(AppSession.getInstance().getContext());
        db.delete(ChatDao.MESSAGE_TABLE, "chatGroupId = ?", new String[]{String.valueOf(chatGroupId)});
        DbCloser.close(db, null);
    }

    /** Stamps the message with the current time, so that it sorts as the latest. */
    public static void refreshMessage(long id, Context context) {
        ContentValues v = new ContentValues();
        v.put("time", System.currentTimeMillis());
        SQLiteDatabase db = ChatDao.db(context);
        db.update(ChatDao.MESSAGE_TABLE, v, "_id = ?", new String[]{String.valueOf(id)});
        DbCloser.close(db, null);
    }
}
