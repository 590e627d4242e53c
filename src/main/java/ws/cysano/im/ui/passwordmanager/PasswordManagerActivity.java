package ws.cysano.im.ui.passwordmanager;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

import app.aeskey.AesKeyTable;
import app.aeskey.local.DbManager;
import app.model.crypto.keys.aes.AesKeyEntry;
import app.passwordmanager.adapter.PasswordChildAdapter;
import app.passwordmanager.adapter.PasswordSelectAdapter;
import app.telvivex.db.AlbumDbHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.passwordmanager.bean.PasswordItem;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The vault's password items: the select list names them, the list below shows each with its
 * user name. A tap in the select list shows the items of that title. User names are stored
 * encrypted under the account's AES key and shown decrypted.
 */
public class PasswordManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public PasswordChildAdapter childAdapter;
    public PasswordSelectAdapter selectAdapter;
    public ArrayList<PasswordItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_manager);
        setTitleText(getString(R.string.safebox_password));
        items = loadItems(this);
        childAdapter = new PasswordChildAdapter(this);
        childAdapter.setItems(items);
        selectAdapter = new PasswordSelectAdapter(this);
        selectAdapter.setItems(items);
        ((ListView) findViewById(R.id.password_list)).setAdapter(childAdapter);
        ListView selectList = findViewById(R.id.password_select_list);
        selectList.setAdapter(selectAdapter);
        selectList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = selectAdapter.getItem(position).title;
        ArrayList<PasswordItem> matching = new ArrayList<>();
        for (PasswordItem item : items) {
            if (title != null && title.equals(item.title)) {
                matching.add(item);
            }
        }
        childAdapter.setSearchKey(title);
        childAdapter.setItems(matching);
    }

    /** The key of the vault's fields: the account's first AES key, made on first use. */
    public static String key() {
        ArrayList<AesKeyEntry> keys = AesKeyTable.getAesKeys(DbManager.path());
        if (!keys.isEmpty()) {
            return keys.get(0).keyValue;
        }
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        AesKeyEntry entry = new AesKeyEntry();
        entry.keyId = "vault";
        entry.keyValue = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        entry.createTime = System.currentTimeMillis();
        AesKeyTable.insertAllAesKeys(new ArrayList<>(Collections.singletonList(entry)));
        return entry.keyValue;
    }

    /** The stored items, their user names decrypted. */
    public static ArrayList<PasswordItem> loadItems(Context context) {
        ArrayList<PasswordItem> items = new ArrayList<>();
        String key = key();
        try (Cursor c = AlbumDbHelper.open(context).query("password", new String[]{"_id", "title", "iconName",
                "userName", "remark", "category", "passwordLevel", "createTime", "updateTime"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                PasswordItem item = new PasswordItem();
                item.itemId = c.getInt(0);
                item.title = c.getString(1);
                item.iconName = c.getString(2);
                item.userName = item.decryptField(key, c.getString(3));
                item.remark = c.getString(4);
                item.category = c.getInt(5);
                item.passwordLevel = c.getInt(6);
                item.createTime = c.getLong(7);
                item.updateTime = c.getLong(8);
                items.add(item);
            }
        }
        return items;
    }
}
