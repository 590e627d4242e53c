package client.app.core.db;

import android.content.Context;
import app.telvivex.db.AlbumDao;

/** The files the messages sent. */
public class FileMessageDao {
    /** Keeps the file a message sent, so that the conversation finds it again. */
    public static void saveSentFile(long groupId, int groupType, long objectId, long jucoreMsgId, Context context,
            long groupOwnerId, long senderId, int mediaType, int duration) {
        AlbumDao.insert(groupId, groupType, String.valueOf(objectId), String.valueOf(jucoreMsgId), context, groupOwnerId,
                senderId, 0, mediaType);
    }
}
