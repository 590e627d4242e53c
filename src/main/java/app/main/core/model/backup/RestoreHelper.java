package app.main.core.model.backup;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.cloud.CloudActionConstants;
import app.telvivex.db.PrefKeys;
import app.util.StringUtils;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;

/**
 * Opens the account's cloud backup: asks the cloud server for its tokens with the account's email
 * and random key. The reply reaches the screen's handler (ClientInstCallback.WHAT_COMMON_REST,
 * tagged TAG_CLOUD_TOKEN), which stores it with saveTokens.
 */
public class RestoreHelper {
    public static final int TAG_CLOUD_TOKEN = 601;
    public static final String PATH_TOKEN = "/cloud/token";
    public final Context context;
    public final Handler handler;
    public final String email;

    public RestoreHelper(Context context, Handler handler, String email) {
        this.context = context;
        this.handler = handler;
        this.email = email;
    }

    /** False when the request can't be made: no email or key. */
    public boolean requestToken(String randomKey) {
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(randomKey)) {
            return false;
        }
        try {
            String data = new JSONObject().put("email", email).put("key", randomKey).toString();
            return Jucore.getInstance().getClientInstance().CommonRestCall(CmdCookieAndTag.getIncCmdCookie(),
                    TAG_CLOUD_TOKEN, data, PATH_TOKEN, 0L) == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Stores the tokens of a token reply; false when the reply holds none. */
    public static boolean saveTokens(Context context, String result) {
        try {
            JSONObject reply = new JSONObject(result);
            PrefKeys.putString(CloudActionConstants.USER_TOKEN_KEY, reply.getString("userToken"), context);
            PrefKeys.putString(CloudActionConstants.SECURITY_TOKEN_KEY, reply.getString("securityToken"), context);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }
}
