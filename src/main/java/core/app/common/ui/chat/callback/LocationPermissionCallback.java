package core.app.common.ui.chat.callback;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;

/** Retries the location picker once location access is granted. */
public class LocationPermissionCallback implements ContactCallbacks.TaskCallback {
    public final ChatListViewActivity activity;

    public LocationPermissionCallback(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        activity.openMapPicker();
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
