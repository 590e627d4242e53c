package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.telvivex.handlers.ModifyNameHandler;
import app.util.ToastUtils;
import lib.app.core.service.settings.DefaultPhoneSettingUploader;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * Renames a number ("phone_number"): the new name is sent to the number server with the number's
 * other settings, and stored once the server has taken it.
 */
public class PrivateModifyPhoneNameActivity extends BasePrivateActivity {
    /** The settings' command tag of a rename. */
    public static final int TAG_RENAME = 2;

    public PhoneBean phoneBean;
    public EditText nameEdit;
    public Handler handler = new ModifyNameHandler(this);

    public BroadcastReceiver renameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("command_tag", -1) != TAG_RENAME) {
                return;
            }
            hideLoading();
            if (intent.getBooleanExtra("param_staus", false)) {
                TelviVexTable.savePhoneNumber(String.valueOf(AppSession.getInstance().getUserId()), phoneBean, false);
                finish();
            } else {
                ToastUtils.show(context, R.string.private_toast_server_failure);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_modify_name);
        setTitleText(getString(R.string.private_modify_name));
        phoneBean = TelviVexTable.getPhoneBean(String.valueOf(AppSession.getInstance().getUserId()),
                getIntent().getStringExtra("phone_number"));
        nameEdit = (EditText) findViewById(R.id.phone_name_et);
        nameEdit.setText(phoneBean.displayName);
        registerReceiver(renameReceiver, new IntentFilter("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_btn) {
            phoneBean.displayName = nameEdit.getText().toString().trim();
            showLoading();
            new DefaultPhoneSettingUploader().upload(TAG_RENAME, phoneBean);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(renameReceiver);
        super.onDestroy();
    }
}
