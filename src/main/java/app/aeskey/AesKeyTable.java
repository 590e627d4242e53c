/*
 * Stores and reads AES key rows in the table aeskeytable. deleteAllAesKeys and insertAllAesKeys
 * write through the local DbManager helper, while getAesKeys reads the same table from a database
 * found by path through DbConnectionPool. Each method opens its own database handle and closes it
 * in a finally block, so callers need no setup or teardown. Failures are logged and never thrown
 * to the caller.
 */
package app.aeskey;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.aeskey.external.DbConnectionPool;
import app.aeskey.local.DbManager;

import app.model.crypto.keys.aes.AesKeyEntry;

import app.main.core.util.ActivityChecks;
import app.util.Logger;

public class AesKeyTable {

    public static void deleteAllAesKeys() {
        DbManager.init();
        SQLiteDatabase database = DbManager.dbHelper.getWritableDatabase();
        try {
            database.delete("aeskeytable", null, null);
        } catch (Exception e) {
            Logger.error("AesKeyTableOperation", "deleteAesKeyTable exception:" + e.getMessage());
        } finally {
            DbManager.close(database, null);
        }
    }

    public static boolean insertAllAesKeys(ArrayList<AesKeyEntry> aesKey) {
        // A null or empty list returns false without opening the database; otherwise true is
        // returned after the insert loop, even if an insert threw and was logged.
        if (aesKey == null || (aesKey != null && aesKey.isEmpty())) {
            return false;
        }

        DbManager.init();
        SQLiteDatabase database = DbManager.dbHelper.getWritableDatabase();
        try {
            for (AesKeyEntry singleKey : aesKey) {
                ContentValues values = new ContentValues();
                values.put("AESKey_field1", singleKey.keyId);
                values.put("AESKey_field2", singleKey.keyType);
                values.put("AESKey_field3", singleKey.keyValue);
                values.put("AESKey_field4", singleKey.createTime);
                values.put("AESKey_field5", singleKey.status);
                values.put("AESKey_field7", singleKey.flag);

                database.insert("aeskeytable", null, values);
            }
        } catch (Exception e) {
            Logger.error("AesKeyTableOperation", "insertAllAesKey exception:" + e.getMessage());
        } finally {
            DbManager.close(database, null);
        }

        return true;
    }

    public static ArrayList<AesKeyEntry> getAesKeys(String external) {
        ArrayList<AesKeyEntry> aesKeys = new ArrayList<AesKeyEntry>();
        // An invalid path, or a database the pool cannot provide, yields an empty list rather than
        // null.
        if (!ActivityChecks.isValidPath(external)) { return aesKeys; }

        SQLiteDatabase sqLiteDatabase = DbConnectionPool.getInstance().getDatabase(external);
        if (sqLiteDatabase == null) { return aesKeys; }

        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query("aeskeytable", null, null, null, null, null, null);

            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs; if load throws partway, the entries added so far are still
            // returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                AesKeyEntry entry = new AesKeyEntry();
                entry.load(cursor);
                aesKeys.add(entry);
            }
        } catch (Exception e) {
            Logger.error("AesKeyTableOperation", "getIosAesKeyFromExternal exception:" + e.getMessage());
        } finally {
            DbConnectionPool.close(sqLiteDatabase, cursor);
        }

        return aesKeys;
    }
}
