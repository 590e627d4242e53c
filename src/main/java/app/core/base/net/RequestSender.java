package app.core.base.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ws.cysano.im.JucoreAdp.Jucore;

/**
 * Reports a sign-in record to the server through the client library.
 */
public class RequestSender {
    public static final int TAG_LOGIN_RECORD = 40;
    public static final String API_LOGIN_RECORD = "/user/login/record";

    public void send(long requestId, boolean success, String channel, String country, Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", requestId);
            data.put("success", success);
            data.put("channel", channel);
            data.put("country", country);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Jucore.getInstance().getClientInstance().CommonRestCall(requestId, TAG_LOGIN_RECORD, data.toString(), API_LOGIN_RECORD, 0L);
    }
}
