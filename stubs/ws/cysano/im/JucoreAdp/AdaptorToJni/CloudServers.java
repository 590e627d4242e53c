package ws.cysano.im.JucoreAdp.AdaptorToJni;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Types.DataStructs.CommonSuperPasswordResponse;

/**
 * Stand-in for the cloud backup servers, which can't be had: in memory, one cloud account per
 * email. The master password's check gives the user's secure cookie, the key that opens it: the
 * first token request for an email opens its account under the key it brings; later requests
 * must bring the same key. A backup (the vault's files) is taken only with the account's
 * tokens and a plan: a vault plan that the store delivered to the user. A restore gives the files
 * of the last backup back.
 */
public final class CloudServers {
    /** The path prefix of the cloud requests made through CommonRestCall. */
    public static final String PATH = "/cloud/";
    /** The master password's check, answered through the client library's callback. */
    static final String PATH_VERIFY = PATH + "superpassword/verify";

    static final class CloudAccount {
        final String key;
        final String userToken;
        final String securityToken;
        /** The last backup: each file's path in the vault and its content (Base64). */
        JSONObject files;
        long storedSize;

        CloudAccount(String key) {
            this.key = key;
            userToken = token();
            securityToken = token();
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, CloudAccount> byEmail = new HashMap<>();
    /** Each user's secure cookie, given once the master password is checked: the key of the cloud account. */
    private static final Map<Long, String> cookies = new HashMap<>();

    private static String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** Whether the store delivered a vault plan to the user. */
    private static boolean hasPlan(String userId) {
        for (BillingServers.Order order : BillingServers.orders.values()) {
            if (order.userId.equals(userId) && order.status.equals("delivered") && order.productId.endsWith("_vault")) {
                return true;
            }
        }
        return false;
    }

    /** Checks the master password of the device's account; the right one gets the user's secure cookie. */
    static synchronized int verify(ClientInstCallback cb, String deviceId, long cmdCookie, int cmdTag, String password) {
        CommonSuperPasswordResponse r = new CommonSuperPasswordResponse();
        Servers.Account a = Servers.account(Servers.userOf(deviceId));
        r.errCode = a == null ? Servers.ERR_NOT_SIGNED_IN : password.equals(a.superPassword) ? 0 : Servers.ERR_WRONG_CODE;
        if (r.errCode == 0) {
            r.secureCookie = cookies.computeIfAbsent(a.userId, id -> token());
        }
        cb.OnVerifySuperPasswordResponse(cmdCookie, cmdTag, r);
        return 0;
    }

    /** Answers a cloud request. */
    static synchronized Servers.Reply call(String path, String data) {
        try {
            JSONObject request = new JSONObject(data);
            String email = request.optString("email");
            CloudAccount account = byEmail.get(email);
            if ((PATH + "token").equals(path)) {
                String key = request.optString("key");
                if (email.isEmpty() || key.isEmpty()) {
                    return new Servers.Reply(Servers.ERR_BAD_REQUEST, null);
                }
                if (account == null) {
                    account = new CloudAccount(key);
                    byEmail.put(email, account);
                } else if (!account.key.equals(key)) {
                    return new Servers.Reply(Servers.ERR_WRONG_CODE, null);
                }
                return new Servers.Reply(0, new JSONObject().put("userToken", account.userToken)
                        .put("securityToken", account.securityToken).toString());
            }
            if (account == null || !account.userToken.equals(request.optString("userToken"))) {
                return new Servers.Reply(Servers.ERR_NOT_SIGNED_IN, null);
            }
            if ((PATH + "backup").equals(path)) {
                if (!hasPlan(request.optString("userId"))) {
                    return new Servers.Reply(Servers.ERR_NOT_SERVED, null);
                }
                account.files = request.optJSONObject("files");
                account.storedSize = request.optLong("size");
                return new Servers.Reply(0, new JSONObject().put("sumSize", account.storedSize).toString());
            }
            if ((PATH + "restore").equals(path)) {
                if (account.files == null) {
                    return new Servers.Reply(Servers.ERR_NOT_FOUND, null);
                }
                return new Servers.Reply(0, new JSONObject().put("files", account.files)
                        .put("sumSize", account.storedSize).toString());
            }
            return new Servers.Reply(Servers.ERR_NOT_FOUND, null);
        } catch (JSONException e) {
            return new Servers.Reply(Servers.ERR_BAD_REQUEST, null);
        }
    }
}
