package kexin.app.core.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import kexin.app.core.lock.Lockouter;
import kexin.app.core.model.KexinData;
import ws.cysano.im.ui.view.BaseMapActivity;
import ws.cysano.im.ui.others.LockoutActivity;

/** The auto-lock of the map screens. */
public class MapLockHandler extends Handler {
    public MapLockHandler() {
        super(Looper.getMainLooper());
    }

    /** 3: the auto-lock time passed; the lock screen shows over the map. */
    @Override
    public void handleMessage(Message msg) {
        KexinData data = KexinData.getInstance();
        Activity activity = currentActivity();
        if (msg.what != 3 || data.unLockInActivity || data.inRegisting || data.isLocked || activity == null || activity.isFinishing()) {
            return;
        }
        data.lockReason = "systemTimeout";
        Lockouter.isInBackground = false;
        data.isBackLocked = false;
        activity.startActivity(new Intent(activity, LockoutActivity.class));
    }

    /** The map screen in front. */
    protected Activity currentActivity() {
        return BaseMapActivity.getCurrentActivity();
    }
}
