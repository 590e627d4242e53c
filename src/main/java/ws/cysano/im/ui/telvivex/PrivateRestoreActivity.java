package ws.cysano.im.ui.telvivex;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.telvivex.handlers.DismissClickListener;
import app.telvivex.handlers.DismissListener;
import app.telvivex.handlers.RestoreSubsReceiver;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;

/**
 * Restores the user's purchases: the purchase screen, started with this screen's extras (tag 25),
 * sends the store's subscriptions to the billing server again. The answer, RESTORE_SUBS_RESULT, or
 * the purchase screen's result when the store holds none, is shown here.
 */
public class PrivateRestoreActivity extends BasePrivateActivity {
    public RestoreSubsReceiver restoreReceiver = new RestoreSubsReceiver(this);

    public static void showRestoreSuccess(PrivateRestoreActivity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.phone_restore_suceess_title)
                .setMessage(R.string.phone_restore_suceess_content)
                .setPositiveButton(R.string.ok, new DismissClickListener(activity)).show();
    }

    public static void showRestoreFailure(PrivateRestoreActivity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.phone_restore_fail_title)
                .setMessage(R.string.phone_restore_nothing)
                .setPositiveButton(R.string.ok, new DismissListener(activity)).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_restore);
        setTitleText(getString(R.string.Key_Restore));
        registerReceiver(restoreReceiver, new IntentFilter("ws.cysano.im.model.constant.RESTORE_SUBS_RESULT"));
        showLoading();
        startActivityForResult(new Intent(this, AndroidPayMainActivity.class).putExtras(getIntent()), 25);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The store holds no subscription to restore: no answer will come.
        if (data != null && !data.getBooleanExtra("success", true)) {
            hideLoading();
            showRestoreFailure(this);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(restoreReceiver);
        super.onDestroy();
    }
}
