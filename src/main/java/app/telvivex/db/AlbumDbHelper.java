package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.album.AlbumInfo;

/** The vault's database (vault.db) and its albums. */
public class AlbumDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "vault.db";
    private static AlbumDbHelper instance;
    private final Context appContext;

    private AlbumDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
        appContext = context;
    }

    /** The database of the running app; a new app instance gets its own helper. */
    public static synchronized SQLiteDatabase open(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AlbumDbHelper(context.getApplicationContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE album (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER,"
                + " userId INTEGER, defaultFlag INTEGER)");
        db.execSQL("CREATE TABLE password (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, iconName TEXT,"
                + " userName TEXT, remark TEXT, category INTEGER, passwordLevel INTEGER, createTime INTEGER,"
                + " updateTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static boolean albumExists(Context context, int type) {
        return !getAlbums(context, type).isEmpty();
    }

    public static void insertAlbum(AlbumInfo info, Context context) {
        ContentValues values = new ContentValues();
        values.put("name", info.name);
        values.put("type", info.type);
        values.put("userId", info.userId);
        values.put("defaultFlag", info.defaultFlag);
        info.id = (int) open(context).insert("album", null, values);
    }

    /** The albums of this type, default first. */
    public static ArrayList<AlbumInfo> getAlbums(Context context, int type) {
        ArrayList<AlbumInfo> albums = new ArrayList<>();
        try (Cursor c = open(context).query("album", new String[]{"_id", "name", "userId", "defaultFlag"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, "defaultFlag DESC, _id")) {
            while (c.moveToNext()) {
                AlbumInfo info = new AlbumInfo();
                info.id = c.getInt(0);
                info.name = c.getString(1);
                info.type = type;
                info.userId = c.getLong(2);
                info.defaultFlag = c.getInt(3);
                albums.add(info);
            }
        }
        return albums;
    }
}
