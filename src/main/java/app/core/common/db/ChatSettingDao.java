package app.core.common.db;

import android.content.Context;
import app.core.common.model.setting.ChatBackgroundAudioHelper;
import app.telvivex.db.PrefKeys;

/** The settings of all conversations. */
public class ChatSettingDao {
    /** The background every conversation shows, as the settings keep it. */
    public static ChatBackgroundAudioHelper getSetting(Context context, int authorityId) {
        String path = PrefKeys.getString("chat_background_" + authorityId, context);
        if (path == null || path.isEmpty()) {
            return null;
        }
        ChatBackgroundAudioHelper setting = new ChatBackgroundAudioHelper();
        setting.backgroundPath = path;
        return setting;
    }
}
