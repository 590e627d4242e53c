package shared.app.core.main.push;

import android.content.Context;

import ws.cysano.cmn.R;

public class NotificationConfig {

    /** The push sender id of this build. */
    public static String getSenderId(Context context) {
        return context.getString(R.string.push_sender_id);
    }
}
