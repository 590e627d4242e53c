package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import ws.cysano.im.model.albums.AlbumData;

/** The albums of photos and videos: the hidden ones and those of the conversations. */
public class AlbumDao {
    public static final String TABLE = "tb_album";

    static SQLiteDatabase db(Context context) {
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId INTEGER,"
                + " groupType INTEGER, path TEXT, fileId TEXT, groupOwnerId INTEGER, senderId INTEGER, hidden INTEGER,"
                + " mediaType INTEGER, authorityId TEXT)");
        return db;
    }

    private static boolean any(Context context, String where, String... args) {
        SQLiteDatabase db = db(context);
        Cursor c = db.query(TABLE, new String[]{"_id"}, where, args, null, null, null, "1");
        boolean found = c.getCount() > 0;
        DbCloser.close(db, c);
        return found;
    }

    /** Keeps a photo sent or received in a conversation in its album. */
    public static void insert(long groupId, int groupType, String path, String fileId, Context context, long groupOwnerId,
            long senderId, int hidden, int mediaType) {
        ContentValues v = new ContentValues();
        v.put("groupId", groupId);
        v.put("groupType", groupType);
        v.put("path", path);
        v.put("fileId", fileId);
        v.put("groupOwnerId", groupOwnerId);
        v.put("senderId", senderId);
        v.put("hidden", hidden);
        v.put("mediaType", mediaType);
        SQLiteDatabase db = db(context);
        db.insert(TABLE, null, v);
        DbCloser.close(db, null);
    }

    public static boolean hasHiddenPhotos(Context context, String authorityId) {
        return any(context, "hidden = 1 AND mediaType = 0 AND (authorityId IS NULL OR authorityId = ?)", authorityId);
    }

    public static boolean hasHiddenVideos(Context context, String authorityId) {
        return any(context, "hidden = 1 AND mediaType = 1 AND (authorityId IS NULL OR authorityId = ?)", authorityId);
    }

    /** The conversations' photos (not the hidden ones). */
    public static ArrayList<AlbumData> getPictures(Context context) {
        return query(context, 0, 0);
    }

    /** The conversations' videos (not the hidden ones). */
    public static ArrayList<AlbumData> getVideos(Context context) {
        return query(context, 0, 1);
    }

    /** The vault's hidden photos. */
    public static ArrayList<AlbumData> getPrivatePhotos(Context context) {
        return query(context, 1, 0);
    }

    /** The vault's hidden videos. */
    public static ArrayList<AlbumData> getPrivateVideos(Context context) {
        return query(context, 1, 1);
    }

    private static ArrayList<AlbumData> query(Context context, int hidden, int mediaType) {
        ArrayList<AlbumData> list = new ArrayList<>();
        SQLiteDatabase db = db(context);
        Cursor c = db.query(TABLE, new String[]{"_id", "path"}, "hidden = ? AND mediaType = ?",
                new String[]{String.valueOf(hidden), String.valueOf(mediaType)}, null, null, "_id");
        while (c.moveToNext()) {
            AlbumData data = new AlbumData();
            data.id = c.getInt(0);
            data.filePath = c.getString(1);
            list.add(data);
        }
        DbCloser.close(db, c);
        return list;
    }

    public static void delete(String id, Context context) {
        SQLiteDatabase db = db(context);
        db.delete(TABLE, "_id = ?", new String[]{id});
        DbCloser.close(db, null);
    }

    /** Whether the device gallery holds a photo. */
    public static boolean hasSystemPhotos(Context context) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    /** The ids of the owner's album entries of this kind (groupType), newest first. */
    public static Cursor query(String category, String ownerId, Context context) {
        return db(context).query(TABLE, new String[]{"_id"}, "groupType = ? AND senderId = ?",
                new String[]{category, ownerId}, null, null, "_id DESC");
    }

    /** Keeps a photo or video the user took in the album. */
    public static void save(AlbumData data, Context context) {
        insert(0, data.category, data.filePath, null, context, 0, data.ownerId, data.status, data.mediaType);
    }

    /** Removes the album of the conversation with this peer. */
    public static void deleteAlbum(long groupId, Context context) {
        SQLiteDatabase db = db(context);
        db.delete(TABLE, "groupId = ?", new String[]{String.valueOf(groupId)});
        DbCloser.close(db, null);
    }

    /** The files of the conversations' photos the user sent, or of those sent to the user. */
    public static List<String> getPhotoPaths(Context context, long userId, boolean sent) {
        List<String> paths = new ArrayList<>();
        SQLiteDatabase db = db(context);
        Cursor c = db.query(TABLE, new String[]{"path"}, "hidden = 0 AND mediaType = 0 AND senderId " + (sent ? "=" : "!=") + " ?",
                new String[]{String.valueOf(userId)}, null, null, "_id DESC");
        while (c.moveToNext()) {
            paths.add(c.getString(0));
        }
        DbCloser.close(db, c);
        return paths;
    }
}
