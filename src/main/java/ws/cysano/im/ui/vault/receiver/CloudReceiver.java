package ws.cysano.im.ui.vault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.main.core.model.backup.RestoreHelper;
import app.model.cloud.CloudActionConstants;
import app.telvivex.db.PrefKeys;
import app.util.CookieStore;
import safebox.SafeboxListener;

/**
 * The vault's cloud replies: a secure cookie set, the master password verified (its cookie opens
 * the cloud backup: the tokens are asked for), the backup's space address.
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
        if (intent.getIntExtra("errCode", -1) != 0) {
            return;
        }
        String action = intent.getAction();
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
