package app.common.core.ui.group;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.broadcast.BroadcastActions;
import app.common.core.db.CircleDao;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Types.DataStructs.GroupContact;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateGroupResponse;
import ws.cysano.im.ui.group.GroupAddMemberActivity;

/**
 * Takes the server's answer to the members added: they are kept as the circle's members and the
 * circle list is told; selected contacts who are no friends are then invited by text.
 */
public class GroupAddHandler extends Handler {
    public final GroupAddMemberActivity activity;

    public GroupAddHandler(GroupAddMemberActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != ClientInstCallback.WHAT_UPDATE_GROUP) {
            return;
        }
        UpdateGroupResponse response = (UpdateGroupResponse) msg.getData().getSerializable("response");
        if (response.errCode != 0) {
            GroupAddMemberActivity.dismissDialogOf(activity, GroupAddMemberActivity.getProgressDialog(activity));
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        for (GroupContact member : activity.groupContacts) {
            CircleDao.addMember(GroupAddMemberActivity.getCircleId(activity), member.userID, activity);
        }
        BroadcastActions.send(BroadcastActions.ACTION_CIRCLE_MEMBER_ADDED, activity);
        if (GroupAddMemberActivity.getAdapter(activity).getSelectedCount() > activity.groupContacts.size()) {
            GroupAddMemberActivity.launchWorker(activity);
        } else {
            GroupAddMemberActivity.dismissDialogOf(activity, GroupAddMemberActivity.getProgressDialog(activity));
            activity.finish();
        }
    }
}
