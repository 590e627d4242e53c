package app.db;

import android.content.Context;

import app.telvivex.db.PrefKeys;

/** The background all conversations show, as the settings keep it (see ChatSettingDao). */
public class ChatBackgroundDao {
    /** The conversations show this picture. */
    public static void save(Context context, int authorityId, String path) {
        PrefKeys.putString("chat_background_" + authorityId, path, context);
    }

    /** The conversations show the default background again. */
    public static void resetDefault(Context context, int authorityId) {
        PrefKeys.putString("chat_background_" + authorityId, "", context);
    }
}
