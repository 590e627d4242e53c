package core.app.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.telvivex.db.PreferenceHelper;
import core.app.lib.model.account.MessageManager;

/**
 * The local database: the accounts, and the records of failed and successful sign-ins.
 */
public class UserDb {
    public static final String NAME = "cmn_local.db";
    private static Helper helper;

    public static synchronized SQLiteDatabase open(Context context) {
        // A new application (a new process, or a test's) opens its own database.
        if (helper == null || helper.context != context.getApplicationContext()) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** Stores a new account and gives it its id. */
    public static boolean save(MessageManager account, Context context) {
        ContentValues values = new ContentValues();
        values.put("status", account.status);
        values.put("kind", account.kind);
        values.put("flags", account.flags);
        values.put("password_hash", account.passwordHash);
        values.put("salt", account.salt);
        values.put("owner_id", account.ownerId);
        long id = open(context).insert("users", null, values);
        account.id = (int) id;
        return id > 0;
    }

    /** Gives the account a new password hash. */
    public static void updatePassword(int id, String passwordHash, Context context) {
        ContentValues values = new ContentValues();
        values.put("password_hash", passwordHash);
        open(context).update("users", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public static MessageManager find(int id, Context context) {
        for (MessageManager account : all(context)) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    /** A password change: the account that the old hash opens takes the new hash and key salt. */
    public static boolean updatePassword(String oldHash, String newHash, byte[] salt, Context context) {
        ContentValues values = new ContentValues();
        values.put("password_hash", newHash);
        values.put("salt", salt);
        return oldHash != null && open(context).update("users", values, "password_hash = ?", new String[]{oldHash}) > 0;
    }

    /** The current account's password hash. */
    public static String loadPasswordHash(Context context) {
        MessageManager account = find(PreferenceHelper.getInt("currentUserId", context), context);
        return account == null ? null : account.passwordHash;
    }

    /** Keeps the current account's password hash as encrypted for the server. */
    public static void saveKey(Context context, byte[] key) {
        ContentValues values = new ContentValues();
        values.put("server_key", key);
        open(context).update("users", values, "_id = ?",
                new String[]{String.valueOf(PreferenceHelper.getInt("currentUserId", context))});
    }

    public static List<MessageManager> all(Context context) {
        List<MessageManager> accounts = new ArrayList<>();
        try (Cursor c = open(context).query("users", null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                MessageManager account = new MessageManager();
                account.id = c.getInt(c.getColumnIndexOrThrow("_id"));
                account.status = c.getInt(c.getColumnIndexOrThrow("status"));
                account.kind = c.getString(c.getColumnIndexOrThrow("kind"));
                account.flags = c.getInt(c.getColumnIndexOrThrow("flags"));
                account.passwordHash = c.getString(c.getColumnIndexOrThrow("password_hash"));
                account.salt = c.getBlob(c.getColumnIndexOrThrow("salt"));
                account.ownerId = c.getInt(c.getColumnIndexOrThrow("owner_id"));
                accounts.add(account);
            }
        }
        return accounts;
    }

    static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, kind TEXT,"
                    + " flags INTEGER, password_hash TEXT, salt BLOB, owner_id INTEGER, server_key BLOB)");
            db.execSQL("CREATE TABLE login_failed (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER,"
                    + " reason TEXT, file_path TEXT, latitude REAL, longitude REAL)");
            db.execSQL("CREATE TABLE login_success (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER,"
                    + " type INTEGER, mode INTEGER, photo TEXT, client_type INTEGER, client_index INTEGER,"
                    + " latitude REAL, longitude REAL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
