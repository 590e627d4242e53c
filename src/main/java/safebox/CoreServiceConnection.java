package safebox;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ws.cysano.im.service.CMCoreService;

/** Binds the vault tab to the core service, whose backup reports go to the tab's handler. */
public class CoreServiceConnection implements ServiceConnection {
    public final SafeboxFragment fragment;

    public CoreServiceConnection(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (!(service instanceof CMCoreService.LocalBinder)) {
            return;
        }
        CMCoreService.LocalBinder binder = SafeboxFragment.setServiceBinder(fragment, (CMCoreService.LocalBinder) service);
        SafeboxFragment.setService(fragment, binder.getService()).setHandler(SafeboxFragment.getHandler(fragment));
        fragment.refreshBackupState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SafeboxFragment.setService(fragment, null);
        SafeboxFragment.setServiceBinder(fragment, null);
    }
}
