package ws.cysano.im.JucoreAdp.AdaptorToJni;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud backup servers, which can't be had: in memory, one cloud account per
 * email. The first token request for an email opens its account under the key it brings; later
 * requests must bring the same key. A backup is taken only with the account's tokens and a plan,
 * which only the (unpaid) store could add, so an account here has none.
 */
public final class CloudServers {
    /** The path prefix of the cloud requests made through CommonRestCall. */
    public static final String PATH = "/cloud/";

    static final class CloudAccount {
        final String key;
        final String userToken;
        final String securityToken;
        String planId;
        long storedSize;

        CloudAccount(String key) {
            this.key = key;
            userToken = token();
            securityToken = token();
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, CloudAccount> byEmail = new HashMap<>();

    private static String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** Answers a cloud request: returns its error code and puts its result in reply[0]. */
    static synchronized int call(String path, String data, String[] reply) {
        try {
            JSONObject request = new JSONObject(data);
            String email = request.optString("email");
            CloudAccount account = byEmail.get(email);
            if ((PATH + "token").equals(path)) {
                String key = request.optString("key");
                if (email.isEmpty() || key.isEmpty()) {
                    return Servers.ERR_BAD_REQUEST;
                }
                if (account == null) {
                    account = new CloudAccount(key);
                    byEmail.put(email, account);
                } else if (!account.key.equals(key)) {
                    return Servers.ERR_WRONG_CODE;
                }
                reply[0] = new JSONObject().put("userToken", account.userToken)
                        .put("securityToken", account.securityToken).toString();
                return 0;
            }
            if (account == null || !account.userToken.equals(request.optString("userToken"))) {
                return Servers.ERR_NOT_SIGNED_IN;
            }
            if ((PATH + "backup").equals(path)) {
                if (account.planId == null) {
                    return Servers.ERR_NOT_SERVED;
                }
                account.storedSize = request.optLong("size");
                reply[0] = new JSONObject().put("sumSize", account.storedSize).toString();
                return 0;
            }
            return Servers.ERR_NOT_FOUND;
        } catch (JSONException e) {
            return Servers.ERR_BAD_REQUEST;
        }
    }
}
