package app.im.core.logic.call;

import android.app.NotificationManager;
import android.content.Context;

/** Whether calls may ring: active while the device's do-not-disturb setting lets every notification through. */
public class DndPolicy {
    private final Context context;

    public DndPolicy(Context context) {
        this.context = context;
    }

    public boolean isActive() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL;
    }
}
