package app.model.crypto.keys.aes;

import android.database.Cursor;

/** A row of the AES key table: the key's id, type, value, creation time, status and flag. */
public class AesKeyEntry {
    public String keyId;
    public int keyType;
    public String keyValue;
    public long createTime;
    public int status;
    public int flag;

    public void load(Cursor cursor) {
        keyId = cursor.getString(cursor.getColumnIndexOrThrow("AESKey_field1"));
        keyType = cursor.getInt(cursor.getColumnIndexOrThrow("AESKey_field2"));
        keyValue = cursor.getString(cursor.getColumnIndexOrThrow("AESKey_field3"));
        createTime = cursor.getLong(cursor.getColumnIndexOrThrow("AESKey_field4"));
        status = cursor.getInt(cursor.getColumnIndexOrThrow("AESKey_field5"));
        flag = cursor.getInt(cursor.getColumnIndexOrThrow("AESKey_field7"));
    }
}
