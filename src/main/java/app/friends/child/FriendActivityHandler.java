/*
 * Dispatches messages posted to this handler on msg.what, turning each code into an action on the
 * FriendActivity it was built with: finishing requests, dismissing the progress dialog, showing a
 * timeout alert, refreshing lists, updating connection status and starting the auto-add-friend
 * flow. Most cases reach the activity through FriendActivity's static accessors, so they share its
 * progress dialog, adapter, profile and app data with the rest of the activity. Codes with no case
 * fall to default and are ignored.
 */
package app.friends.child;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

import app.telvivex.db.ChatDataCleaner;
import app.telvivex.db.MessageSender;
import app.model.AppSession;
import app.model.friends.AutoInviteSender;
import app.model.friends.FriendList;
import app.ui.handlers.AppFlags;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.util.AppUtil;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.friends.AutoAddFriendActivity;
import ws.cysano.im.ui.newfriends.FriendActivity;

public class FriendActivityHandler extends Handler {
    public final FriendActivity activity;

    public FriendActivityHandler(FriendActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Serializable friendSer;
        switch (msg.what) {
            // Codes -11 and 13 both end the pending request; 13 also dismisses the progress
            // dialog.
            case -11:
                FriendActivity.finishRequest(activity);
                break;
            // Code -10 reports a failed request to the activity.
            case -10:
                FriendActivity.onRequestFailed(activity);
                break;
            case 6:
                Bundle dataToSave = msg.getData();
                // Case 6 handles a user-search result; an error flag in the bundle ends handling
                // here, before any list is read.
                if (dataToSave.getBoolean("error")) {
                    Logger.info("AutoAddFriend", " HandlerConstans.WHAT_OnSearchUserResponse error");
                    return;
                }

                friendSer = dataToSave.getSerializable("friend");
                // Casting a null serializable gives null without error; the null check below
                // decides whether the match is used.
                Friend matchedFriend = (Friend) friendSer;
                FriendList friends = AppSession.getInstance().getFriendList();
                FriendList followerList = AppSession.getInstance().getFollowerList();

                // An invite is sent only when a friend matched, the match is not the user's own
                // public id, and its kID is in neither the friend list nor the follower list.
                if (null == friendSer) {
                    Logger.info("AutoAddFriend", "no matched friend");
                } else if (AppSession.getInstance().getMyProfile().publicId != matchedFriend.kID
                        && friends.findByKid(matchedFriend.kID) == null
                        && followerList.findByKid(matchedFriend.kID) == null) {
                    Logger.info("AutoAddFriend", " sendAutoInviteMessage");
                    // The auto-add map is keyed by the matched kID as a decimal string; a missing
                    // or empty entry skips the invite.
                    String friendID = FriendActivity.getAppData(activity).getAutoAddMap().get(matchedFriend.kID + "");
                    Logger.info("AutoAddFriend", "friendID==" + friendID);
                    if (!StringUtils.isEmpty(friendID)) {
                        // Long.parseLong throws NumberFormatException when the stored value is not
                        // a decimal long, and nothing in this method catches it.
                        long phoneNumberMaybeKey = Long.parseLong(friendID);
                        // A temporary Friend with an empty nickname carries only the matched
                        // userId and kID into the auto-add step; the invite then goes to the
                        // matched user with the parsed number.
                        Friend addFriendTmp = new Friend();
                        addFriendTmp.nickName = "";
                        addFriendTmp.userId = matchedFriend.userId;
                        addFriendTmp.kID = matchedFriend.kID;
                        AutoAddFriendActivity.autoAddFriend(addFriendTmp, activity);
                        Logger.debug("AutoAddFriend", "nickName is null------xyz");
                        AutoInviteSender.send(matchedFriend.userId, phoneNumberMaybeKey, activity);
                    }
                }
                break;
            case 13:
                FriendActivity.finishRequest(activity);
                // The dialog is dismissed only when it exists and is currently showing.
                if (FriendActivity.getProgressDialog(activity) != null && FriendActivity.getProgressDialog(activity).isShowing()) {
                    FriendActivity.getProgressDialog(activity).dismiss();
                }
                break;
            case 16:
                if (FriendActivity.getProgressDialog(activity) != null && FriendActivity.getProgressDialog(activity).isShowing()) {
                    FriendActivity.getProgressDialog(activity).dismiss();
                }

                // Case 16 is the timeout path: any progress dialog is hidden first, then an alert
                // with a single OK button and no listener is shown.
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.timeout_title);
                builder.setMessage(R.string.timeout_content);
                builder.setPositiveButton(R.string.ok, null);

                builder.show();
                break;
            case 18:
                // No sync tip is shown once the activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }
                AppUtil.showSyncTip(activity, true);
                break;
            case 22:
                // Case 22 follows a failed UpdateMyProfile and marks the activity's profile as
                // changed.
                FriendActivity.getProfile(activity).profileChanged = true;
                Logger.debug("FriendActivity", "UpdateMyProfile failed");
                break;
            case 23:
                // The adapter may not exist yet, so the refresh is skipped while it is null.
                if (FriendActivity.getAdapter(activity) != null) {
                    FriendActivity.getAdapter(activity).notifyDataSetChanged();
                }
                break;
            case 510:
                FriendActivity.refreshData(activity);
                break;
            case 511:
                activity.reloadFriends();
                break;
            case 767:
                // With both the friend and the group item lists empty, the list view is left as it
                // is.
                if (FriendActivity.getFriendItems(activity).size() == 0 && FriendActivity.getGroupItems(activity).size() == 0) {
                    return;
                }
                activity.updateListView();
                break;
            case 100000:
                Bundle dataToSaveTest = msg.getData();
                break;
            case 100002:
                // -1 sets connectState 0 and status view 1. -99 sets connectState 4 and status view
                // 2. Other codes change nothing.
                int errorCodeTest = msg.getData().getInt("errorCode");
                if (errorCodeTest == -1) {
                    FriendActivity.getAppData(activity).connectState = 0;
                    activity.updateStatusView(1, null);
                } else if (errorCodeTest == -99) {
                    FriendActivity.getAppData(activity).connectState = 4;
                    activity.updateStatusView(2, null);
                }
                break;
            case 555819297:
                // arg1 picks the callback: 1 calls onPrimaryResult, 2 calls onSecondaryResult, and
                // any other value is ignored.
                int resultType = msg.arg1;
                if (resultType == 1) {
                    FriendActivity.onPrimaryResult(activity);
                } else if (resultType == 2) {
                    FriendActivity.onSecondaryResult(activity);
                }
                break;
            case 555819298:
                Logger.debug("AutoAddFriend", "WHAT_Auto_Add_Friend");
                // Code 555819298 starts auto-add only when the session enables it, while 555819299
                // starts it regardless of that flag.
                if (AppSession.getInstance().autoAddFriendEnabled) {
                    FriendActivity.startAutoAddFriend(activity);
                }
                break;
            case 555819299:
                Logger.debug("AutoAddFriend", "WHAT_Auto_Add_Friend_CB");
                FriendActivity.startAutoAddFriend(activity);
                break;
            case 555819301:
                // The data ChatDataCleaner loads for the current user id is passed to
                // AppFlags.apply, together with the shared MessageSender and this activity.
                AppFlags.apply(ChatDataCleaner.load(activity, AppSession.getInstance().getUserId()), MessageSender.getInstance(),
                        activity);
                break;
            default:
                break;
        }
    }
}
