package app.core.base.data;

import android.content.Context;

import java.util.ArrayList;

import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import ws.cysano.im.model.albums.LockScreenData;

/**
 * The pictures chosen for the lock screen, kept as lines of "type|path|bucketId".
 */
public class LockScreenHelper {
    public static final String KEY = "lockScreenItems";

    public static ArrayList<LockScreenData> load(Context context) {
        ArrayList<LockScreenData> items = new ArrayList<>();
        String stored = PreferenceHelper.getString(KEY, context);
        if (stored != null) {
            for (String line : stored.split("\n")) {
                String[] parts = line.split("\\|", -1);
                if (parts.length == 3) {
                    LockScreenData data = new LockScreenData();
                    data.type = Integer.parseInt(parts[0]);
                    data.path = parts[1].isEmpty() ? null : parts[1];
                    data.bucketId = parts[2];
                    items.add(data);
                }
            }
        }
        return items;
    }

    public static void clear(Context context) {
        PrefKeys.putString(KEY, null, context);
    }

    /** The six built-in pictures. */
    public static void restoreDefaults(Context context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            sb.append("1|R.drawable.lockout_").append(i).append("|\n");
        }
        PrefKeys.putString(KEY, sb.toString(), context);
    }
}
