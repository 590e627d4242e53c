package safebox;

import android.os.Handler;
import android.os.Message;

import app.main.core.model.backup.RestoreHelper;
import app.util.DialogHelper;
import safebox.state.CloudCheckTask;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.service.CMCoreService;

/**
 * The vault tab's messages: the cloud server's replies, the cloud check's result and the core
 * service's backup reports.
 */
public class ServiceHandler extends Handler {
    public final SafeboxFragment fragment;

    public ServiceHandler(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case ClientInstCallback.WHAT_COMMON_REST:
                int errCode = msg.getData().getInt("errCode");
                String result = msg.getData().getString("result");
                if (msg.getData().getInt("cmdTag") == RestoreHelper.TAG_CLOUD_TOKEN) {
                    // with the tokens stored the backup goes on where it stopped
                    fragment.dismissLoadingDialog();
                    if (errCode == 0 && RestoreHelper.saveTokens(fragment.getActivity(), result)) {
                        SafeboxFragment.runOnBackupMenuClick(fragment);
                    } else {
                        DialogHelper.showDialog(16, fragment.getActivity(), null);
                    }
                } else if (msg.getData().getInt("cmdTag") == CMCoreService.TAG_CLOUD_BACKUP
                        && SafeboxFragment.getService(fragment) != null) {
                    SafeboxFragment.runOnBackupStateChanged(fragment,
                            SafeboxFragment.getService(fragment).onBackupReply(errCode, result));
                }
                break;
            case CMCoreService.MSG_BACKUP_STATE:
                SafeboxFragment.runOnBackupStateChanged(fragment, msg.getData());
                break;
            case CloudCheckTask.MSG_CHECKED:
                if (msg.arg1 == 1) {
                    SafeboxFragment.runStartBackup(fragment);
                }
                break;
            default:
                break;
        }
    }
}
