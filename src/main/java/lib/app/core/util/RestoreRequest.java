package lib.app.core.util;

import android.content.Context;

import org.json.JSONObject;

import ws.cysano.im.JucoreAdp.Jucore;

/**
 * Asks the billing server to restore the purchases the request names; the reply comes back by
 * cmdTag to the client callback.
 */
public class RestoreRequest {

    public void send(long cmdCookie, int cmdTag, JSONObject request, Context context) {
        Jucore.getInstance().getClientInstance().CommonRestCall(cmdCookie, cmdTag, request.toString(),
                "/dtpay/api/v1/trade/restore", 0L);
    }
}
