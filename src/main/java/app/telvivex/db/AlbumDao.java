package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import java.util.ArrayList;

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
}
