package ws.cysano.im.ui.friends;

import android.content.Context;
import android.content.Intent;

import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Inviting people to the app: the invitation carries this device's id, which the invited user's
 * app adds as a friend.
 */
public class SMSInviteFriendActivity extends BaseActivity {
    public static final String ACTION_INVITE_DEVICE_ID = "action_get_invite_deviceid_result";

    /** Gets this device's id for the invitation and hands it on in an invite result broadcast. */
    public static void requestInviteId(long inviteId, Context context) {
        Intent result = new Intent(ACTION_INVITE_DEVICE_ID);
        result.putExtra("deviceID", Jucore.getInstance().getClientInstance().GetDeviceID("", 0));
        result.setPackage(context.getPackageName());
        context.sendBroadcast(result);
    }
}
