package app.common.core.ui.group;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.group.GroupAddMemberActivity;

/** Once the contacts may be read, the list is built again with them. */
public class PermissionCallback implements ContactCallbacks.TaskCallback {
    public final GroupAddMemberActivity activity;

    public PermissionCallback(GroupAddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        GroupAddMemberActivity.refreshEntries(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean failed) {
    }
}
