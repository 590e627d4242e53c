package ws.cysano.im.ui.vault.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.main.core.model.backup.RestoreHelper;
import app.model.cloud.CloudActionConstants;
import app.telvivex.db.PrefKeys;
import app.util.CookieStore;
import app.util.DialogHelper;
import safebox.SafeboxListener;

/**
 * The vault's cloud replies: a secure cookie set, the master password verified (its cookie opens
 * the cloud backup: the tokens are asked for; a refusal is told), the backup's space address.
 */
public class CloudReceiver extends BroadcastReceiver {
    private final Context context;
    private final SafeboxListener listener;
    private final Handler handler;

    public CloudReceiver(Context context, SafeboxListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        int errCode = intent.getIntExtra("errCode", -1);
        String action = intent.getAction();
        if (errCode != 0) {
            // a refused master password is told: wrong (the tries left), or locked (the hours left)
            if ((errCode == 80853 || errCode == 80866) && context instanceof Activity) {
                Bundle data = new Bundle();
                data.putInt("superpasswordTryLoginleftTimes", intent.getIntExtra("extra_left_time", -1));
                data.putInt("leftSuperpasswordLoginHours", (int) Math.ceil(intent.getIntExtra("extra_left_hour", -1) / 3600.0));
                DialogHelper.showDialog(errCode == 80853 ? 7 : 9, (Activity) context, data);
            }
            return;
        }
        if ("ws.cysano.im.model.constant.ACTION_SET_SECURE_COOKIE".equals(action)) {
            CookieStore.saveCookie(context, intent.getStringExtra("extra_cookie"));
        } else if ("ws.cysano.im.model.constant.VERIFY.SUPER_PASSWORD".equals(action)) {
            CookieStore.saveCookie(context, intent.getStringExtra("extra_cookie"));
            listener.showLoadingDialog();
            new RestoreHelper(context, handler, PrefKeys.getString(PrefKeys.EMAIL, context))
                    .requestToken(CookieStore.getRandomKey(context));
        } else if ("ws.cysano.im.model.constant.SET_SPACEURL".equals(action)) {
            PrefKeys.putString(CloudActionConstants.PREF_SPACE_URL, intent.getStringExtra("extra_user_space_url"), context);
        }
    }
}
