/*
 * Dispatches messages by their what code. The cloud token reply and code 601 open the cloud backup
 * screens. Code 6 may auto-invite a user found by a search. Other codes refresh call history, show
 * a failure toast or a timeout dialog, or log out. Every message is dropped once the fragment is
 * being removed or has lost its activity, since each branch needs that activity.
 */
package app.ui.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

import app.main.core.model.backup.RestoreHelper;
import app.model.AppSession;
import app.model.friends.AutoInviteSender;
import app.model.friends.FriendList;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.util.DialogHelper;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ToastUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.cloud.CloudOperationChooseActivity;
import ws.cysano.im.ui.cloud.CloudPlanSubscribeActivity;
import ws.cysano.im.ui.friends.AutoAddFriendActivity;

public class CloudHandler extends Handler {
    private final MoreFragment fragment;

    public CloudHandler(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.fragment.isRemoving() || this.fragment.getActivity() == null) {
            return;
        }
        switch (msg.what) {
            // Only replies tagged TAG_CLOUD_TOKEN are handled here. A successful save has no
            // break, so it falls through into the 601 case and leads to the same screens.
            case ClientInstCallback.WHAT_COMMON_REST:
                // the cloud's tokens (RestoreHelper's reply): stored, the cloud backup is open, as at 601
                if (msg.getData().getInt("cmdTag") != RestoreHelper.TAG_CLOUD_TOKEN) {
                    break;
                } else if (msg.getData().getInt("errCode") != 0
                        || !RestoreHelper.saveTokens(this.fragment.getActivity(), msg.getData().getString("result"))) {
                    MoreFragment.hideProgressDialogFor(this.fragment);
                    DialogHelper.showDialog(16, this.fragment.getActivity(), null);
                    break;
                }
            case 601:
                MoreFragment.hideProgressDialogFor(this.fragment);
                // A non-empty product id opens CloudOperationChooseActivity with that id. Without
                // one, the subscribe screen opens for result with request code 101, but only while
                // the fragment is resumed, so a reply arriving in the background shows nothing.
                String productId = MoreFragment.getProductIdOf(this.fragment);
                if (!StringUtils.isEmpty(productId)) {
                    Intent intent = new Intent(this.fragment
                            .getActivity(), CloudOperationChooseActivity.class);
                    intent.putExtra("productId", productId);
                    this.fragment.startActivity(intent);
                } else {
                    if (this.fragment.isResumed()) {
                        Intent intent = new Intent(this.fragment.getActivity(), CloudPlanSubscribeActivity.class);
                        this.fragment.startActivityForResult(intent, 101);
                    }
                }
                break;
            // Search reply: an error flag ends handling at once. A null friend is only logged. A
            // match that is the user's own public id, or is already in the follower or friend
            // list, is skipped.
            case 6:
                Bundle bundle = msg.getData();
                if (bundle.getBoolean("error")) {
                    Logger.debug("AutoAddFriend", " HandlerConstans.WHAT_OnSearchUserResponse error");
                    return;
                }
                Serializable serializable = bundle.getSerializable("friend");
                Friend friend = (Friend) serializable;
                FriendList pstnFriendList = AppSession.getInstance().getFollowerList();
                FriendList friendList = AppSession.getInstance().getFriendList();
                if (serializable == null) {
                    Logger.debug("AutoAddFriend", "no matched friend");
                } else {
                    if (AppSession.getInstance().getMyProfile().publicId == friend.kID ||
                            pstnFriendList.findByKid(friend.kID) != null
                            || friendList.findByKid(friend.kID) != null) {
                        return;
                    }
                    Logger.debug("AutoAddFriend", " sendAutoInviteMessage");
                    // The auto-add map is keyed by the kID as a string, and its value becomes the
                    // id passed to AutoInviteSender. An empty or absent entry sends no invite.
                    String friendIdStr = (String) MoreFragment.getSession(this.fragment).getAutoAddMap().get(friend.kID + "");
                    Logger.debug("AutoAddFriend", "friendID==" + friendIdStr);
                    if (!StringUtils.isEmpty(friendIdStr)) {
                        long friendId = Long.parseLong(friendIdStr);
                        // A fresh Friend with an empty nickname carries only the userId and kID to
                        // AutoAddFriendActivity before the invite goes out.
                        Friend autoFriend = new Friend();
                        autoFriend.nickName = "";
                        autoFriend.userId = friend.userId;
                        autoFriend.kID = friend.kID;
                        AutoAddFriendActivity.autoAddFriend(autoFriend, this.fragment.getActivity());
                        Logger.verbose("AutoAddFriend", "nickName is null------jdoe");
                        AutoInviteSender.send(friend.userId, friendId, this.fragment.getActivity());
                    }
                }
                break;
            case 12:
                Intent notifyDataSetChangedIntent = new Intent("ws.cysano.im.model.constant.ACTION_UPDATE_PSTN_CALL_HISTORY");
                // setPackage keeps the call-history broadcast inside this app's own package.
                // Dialog 7 is shown after it is sent.
                notifyDataSetChangedIntent.setPackage(this.fragment.getActivity().getPackageName());
                AppSession.getInstance().getContext().sendBroadcast(
                        notifyDataSetChangedIntent);
                this.fragment.showDialog(7);
                break;
            case 602:
                ToastUtils.show(this.fragment.getActivity(),
                        "获取CloudEncrypt AES key失败，稍后再试！");
                break;
            case 16:
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this.fragment.getActivity());
                dialogBuilder.setTitle(R.string.timeout_title);
                dialogBuilder.setMessage(R.string.timeout_content);
                dialogBuilder.setPositiveButton(R.string.ok, null);
                dialogBuilder.show();
                break;
            case 2:
                MoreFragment.logoutFrom(this.fragment);
                break;
            default:
                break;
        }
    }
}
