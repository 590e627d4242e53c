package app.common.core.ui.group;

import app.model.AppSession;
import ws.cysano.im.ui.group.GroupAddMemberActivity;

/** Invites the selected contacts who are no friends by text message, then closes the screen. */
public class WorkerRunnable implements Runnable {
    public final GroupAddMemberActivity activity;

    public WorkerRunnable(GroupAddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String name = AppSession.getInstance().getMyProfile().nickName;
        GroupAddMemberActivity.getHandler(activity).post(() -> {
            GroupAddMemberActivity.triggerInvite(activity, name);
            GroupAddMemberActivity.dismissDialogOf(activity, GroupAddMemberActivity.getProgressDialog(activity));
            activity.finish();
        });
    }
}
