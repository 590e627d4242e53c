package ws.cysano.im.ui.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;

import app.model.cloud.CloudActionConstants;
import app.model.cloud.StorageConfig;
import app.telvivex.db.PrefKeys;
import kexin.app.core.model.KexinData;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.ui.login_registe.WelcomeActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Restoring the data from the cloud backup after registration: the welcome screen opens it while a
 * cloud restore is pending. The account's last backup is downloaded with its cloud tokens and its
 * files put back in the vault; then the restore is no longer pending and the start goes on.
 */
public class CloudFirstRestoreOperationActivity extends BaseActivity {
    /** The tag of the backup's download request. */
    public static final int TAG_CLOUD_RESTORE = 603;
    public TextView stateText;
    private ClientInstCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_first_restore);
        setTitleText(getString(R.string.cloud_restore_title));
        stateText = findViewById(R.id.cloud_restore_state_tv);
        callback = new ClientInstCallback(this);
        callback.registHandler(new Handler(Looper.getMainLooper(), this::onReply));
        Jucore.getInstance().registInstCallback(callback);
        KexinData.getInstance().isRestoring = true;
        try {
            String data = new JSONObject().put("email", PrefKeys.getString(PrefKeys.EMAIL, this))
                    .put("userToken", PrefKeys.getString(CloudActionConstants.USER_TOKEN_KEY, this)).toString();
            Jucore.getInstance().getClientInstance().CommonRestCall(CmdCookieAndTag.getIncCmdCookie(),
                    TAG_CLOUD_RESTORE, data, "/cloud/restore", 0L);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        if (Jucore.getInstance().getInstCallback() == callback) { // the screen behind may have its own again
            Jucore.getInstance().unRegistInstCallback();
        }
        super.onDestroy();
    }

    private boolean onReply(Message msg) {
        if (msg.what != ClientInstCallback.WHAT_COMMON_REST || msg.getData().getInt("cmdTag") != TAG_CLOUD_RESTORE) {
            return false;
        }
        try {
            if (msg.getData().getInt("errCode") == 0) {
                restore(new JSONObject(msg.getData().getString("result")).getJSONObject("files"));
                restored();
                return true;
            }
        } catch (JSONException | IOException e) {
            // the backup can't be put back: the restore stays pending
        }
        stateText.setText(R.string.cloud_restore_failed);
        return true;
    }

    /** The restore is no longer pending: the start goes on at the welcome screen. */
    protected void restored() {
        PrefKeys.putBoolean(PrefKeys.cloudRestoreKey, false, this);
        PrefKeys.putBoolean("cloudRestored", true, this);
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    /** Puts each file of the backup back in its place in the vault. */
    private static void restore(JSONObject files) throws JSONException, IOException {
        for (Iterator<String> names = files.keys(); names.hasNext(); ) {
            String name = names.next();
            File file = new File(StorageConfig.vaultDir, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), Base64.decode(files.getString(name), Base64.NO_WRAP));
        }
    }
}
