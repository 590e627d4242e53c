package ws.cysano.im.JucoreAdp.AdaptorToJni;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Types.DataStructs.CommonSuperPasswordResponse;

/**
 * Stand-in for the servers' recovery-password service, which can't be had. For the account the
 * device is activated for it keeps the recovery password ("superpassword"), mails a reset code
 * that it makes and keeps to the account's linked email ("superpassword/code"), and checks the
 * code that comes back, once ("superpassword/reset"). Saving and mailing answer as the SET
 * rewrite, the check as the MODIFY rewrite.
 */
final class PasswordServers {
    private static final SecureRandom random = new SecureRandom();
    /** User id to the reset code mailed and not used yet. */
    private static final Map<Long, String> codes = new HashMap<>();

    private PasswordServers() {
    }

    static int call(ClientInstCallback cb, String deviceId, long cmdCookie, int cmdTag, String data, String path) {
        CommonSuperPasswordResponse r = new CommonSuperPasswordResponse();
        synchronized (Servers.class) {
            Servers.Account a = Servers.account(Servers.userOf(deviceId));
            if (a == null) {
                r.errCode = Servers.ERR_NOT_SIGNED_IN;
            } else if (path.equals("superpassword")) {
                a.superPassword = data;
            } else if (path.equals("superpassword/code")) {
                r.errCode = a.profile.email == null ? Servers.ERR_NOT_FOUND : 0;
                if (r.errCode == 0) {
                    String code = String.valueOf(100000 + random.nextInt(900000));
                    codes.put(a.userId, code);
                    Servers.outbox.add(new String[]{a.profile.email, "Password reset code", code});
                }
            } else if (path.equals("superpassword/reset")) {
                r.errCode = data != null && data.equals(codes.get(a.userId)) ? 0 : Servers.ERR_WRONG_CODE;
                if (r.errCode == 0) {
                    codes.remove(a.userId);
                }
            } else {
                r.errCode = Servers.ERR_BAD_REQUEST;
            }
        }
        if (path.equals("superpassword/reset")) {
            cb.OnModifySuperPasswordResponse(cmdCookie, cmdTag, r);
        } else {
            cb.OnSetSuperPasswordResponse(cmdCookie, cmdTag, r);
        }
        return 0;
    }
}
