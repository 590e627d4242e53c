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

    /** The refusals of the master password's check: wrong (with the tries left), locked. */
    static final int ERR_WRONG_PASSWORD = 80853;
    static final int ERR_LOCKED = 80866;
    private static final int TRIES = 5;
    /** Each user's wrong master passwords in a row, and when the lock they set ends. */
    private static final Map<Long, long[]> wrongTries = new HashMap<>();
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

    /**
     * Checks the master password of the device's account; the right one gets the user's secure
     * cookie. A wrong one is refused with the tries left; the fifth in a row locks the check for
     * an hour.
     */
    static synchronized int verify(ClientInstCallback cb, String deviceId, long cmdCookie, int cmdTag, String password) {
        CommonSuperPasswordResponse r = new CommonSuperPasswordResponse();
        Servers.Account a = Servers.account(Servers.userOf(deviceId));
        long now = System.currentTimeMillis();
        long[] wrong = a == null ? null : wrongTries.computeIfAbsent(a.userId, id -> new long[2]);
        if (a == null) {
            r.errCode = Servers.ERR_NOT_SIGNED_IN;
        } else if (wrong[1] > now) {
            r.errCode = ERR_LOCKED;
            r.leftLockTime = (int) ((wrong[1] - now) / 1000);
        } else if (password.equals(a.superPassword)) {
            wrong[0] = 0;
            r.secureCookie = cookies.computeIfAbsent(a.userId, id -> token());
        } else if (++wrong[0] < TRIES) {
            r.errCode = ERR_WRONG_PASSWORD;
            r.leftTryTimes = (int) (TRIES - wrong[0]);
        } else {
            wrong[0] = 0;
            wrong[1] = now + 3600_000L;
            r.errCode = ERR_LOCKED;
            r.leftLockTime = 3600;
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
