package ws.cysano.im.ui.cloud;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.model.cloud.CloudActionConstants;
import app.telvivex.db.PrefKeys;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The cloud backup of the account's plan (extra "productId"): back up or restore. The backup runs
 * in the core service (bound as the cloud operation's, as the vault tab binds it); its reply comes
 * through this screen's handler while it is in front.
 */
public class CloudOperationChooseActivity extends BaseActivity implements ServiceConnection {
    public TextView stateText;
    public CMCoreService service;
    private ClientInstCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper(), this::onReply);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_operation_choose);
        setTitleText(getString(R.string.settings_backup));
        stateText = findViewById(R.id.cloud_operation_state_tv);
        stateText.setText(getIntent().getStringExtra("productId"));
        findViewById(R.id.cloud_operation_backup).setOnClickListener(this);
        findViewById(R.id.cloud_operation_restore).setOnClickListener(this);
        getApplicationContext().bindService(new Intent(this, CMCoreService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        callback = new ClientInstCallback(this);
        callback.registHandler(handler);
        Jucore.getInstance().registInstCallback(callback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Jucore.getInstance().getInstCallback() == callback) {
            Jucore.getInstance().unRegistInstCallback();
        }
    }

    @Override
    protected void onDestroy() {
        getApplicationContext().unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((CMCoreService.LocalBinder) binder).getService();
        service.setHandler(handler);
        if (service.backUpProcessState == 2) {
            stateText.setText(R.string.Key_6658_backup_is_running);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    @Override
    public void onClick(View v) {
        String plan = getIntent().getStringExtra("productId");
        if (v.getId() == R.id.cloud_operation_backup && service != null) {
            // as on the vault tab: the basic and standard plans hold no backup
            if ("CM_AND_IAP_BASIC_VAULT".equals(plan) || "CM_AND_IAP_STANDARD_VAULT".equals(plan)) {
                stateText.setText(R.string.Key_6656_update_plan);
            } else if (service.backUpProcessState == 0) {
                CloudActionConstants.cloudEmail = PrefKeys.getString(PrefKeys.EMAIL, this);
                CloudActionConstants.userToken = PrefKeys.getString(CloudActionConstants.USER_TOKEN_KEY, this);
                service.beginBackup(1);
                stateText.setText(R.string.Key_6658_backup_is_running);
            }
        } else if (v.getId() == R.id.cloud_operation_restore) {
            startActivity(new Intent(this, CloudRestoreOperationActivity.class));
        } else {
            super.onClick(v);
        }
    }

    private boolean onReply(Message msg) {
        if (msg.what == ClientInstCallback.WHAT_COMMON_REST && service != null
                && msg.getData().getInt("cmdTag") == CMCoreService.TAG_CLOUD_BACKUP) {
            Bundle state = service.onBackupReply(msg.getData().getInt("errCode"), msg.getData().getString("result"));
            boolean done = state.getInt("state") == 5;
            stateText.setText(done ? R.string.Key_6662_successfully_backup : R.string.Key_6657_backup_not_finish);
            service.setBackupFinished(done);
        }
        return true;
    }
}
