package app.im.core.ui.chat.privatemsg.payload;

import org.json.JSONException;
import org.json.JSONObject;

/** The encoded message in a private-number push's meta, a JSON object: its "info" field. */
public class PrivateMsgPayload {
    public String content;

    public PrivateMsgPayload(String meta) {
        try {
            content = new JSONObject(meta).getString("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
