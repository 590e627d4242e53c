/*
 * Handles the messages posted to the friend-list fragment, and each message's what code selects
 * one action on that fragment or on the shared AppSession. A message is dropped first if the
 * fragment is being removed or has no activity, so every branch after that check can use
 * getActivity(). The longest branch handles a user search response (what 6). It sends an auto-add
 * invite only when the found user is not the current user, appears in neither the friend list nor
 * the follower list, and has a non-empty entry in the session's auto-add map. The other branches
 * refresh lists, redraw the adapter, show network, sync or timeout feedback, or apply chat cleanup
 * flags.
 */
package app.friends.child;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

import app.model.AppSession;
import app.model.friends.AutoInviteSender;
import app.model.friends.FriendList;
import app.telvivex.db.ChatDataCleaner;
import app.telvivex.db.MessageSender;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.ui.handlers.AppFlags;
import app.util.AppUtil;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.friends.AutoAddFriendActivity;

public class AutoAddFriendHandler extends Handler {
    /**
     * Every action reaches the fragment through static helpers on FriendChildFragment that take
     * this reference.
     */
    public final FriendChildFragment fragment;

    public AutoAddFriendHandler(FriendChildFragment object) {
        this.fragment = object;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the fragment starts leaving are ignored, so no branch runs
        // against a detached fragment.
        if (fragment.isRemoving() || fragment.getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case 22 :
                FriendChildFragment.getProfile(fragment).profileChanged = true;
                Logger.debug("FriendChildFriendFragment", "UpdateMyProfile failed");
                break;

            case 555819297 :
                // arg1 chooses the notification step: 1 and 2 call different fragment callbacks,
                // and any other value does nothing.
                if (msg.arg1 == 1) {
                    FriendChildFragment.onFirstNotify(fragment);
                } else if (msg.arg1 == 2) {
                    FriendChildFragment.onSecondNotify(fragment);
                }
                break;

            case 555819298 :
                Logger.debug("AutoAddFriend", "WHAT_Auto_Add_Friend");

                // Runs only while AppSession.getInstance().autoAddFriendEnabled is set; the callback message below runs
                // unconditionally.
                if (AppSession.getInstance().autoAddFriendEnabled) {
                    FriendChildFragment.autoAddFriendsOf(fragment);
                }
                break;

            case 555819299 :
                Logger.debug("AutoAddFriend", "WHAT_Auto_Add_Friend_CB");

                FriendChildFragment.autoAddFriendsOf(fragment);
                break;

            case 6 :
                // Bundle.getBoolean returns false for a missing key, so a response without an
                // "error" entry is handled as a success.
                Bundle b = msg.getData();
                boolean error = b.getBoolean("error");
                if(error){
                    Logger.info("AutoAddFriend", " HandlerConstans.WHAT_OnSearchUserResponse error");
                } else{
                    Friend friend = null;
                    Serializable friendSerializable = b.getSerializable("friend");
                    // Casting null gives null, so the null check on friendSerializable below also
                    // covers friend.
                    friend = (Friend) friendSerializable;

                    FriendList list = AppSession.getInstance().getFriendList();
                    FriendList sts = AppSession.getInstance().getFollowerList();
                    if (friendSerializable == null) {
                        Logger.info("AutoAddFriend", "no matched friend");
                    } else {
                        long myUserId = AppSession.getInstance().getMyProfile().publicId;
                        // A result for the user's own public id never leads to an invite.
                        if (myUserId != friend.kID) {

                            // Both session lists are searched by kID, and a match in either one
                            // means the user is already known, so no invite is sent.
                            Friend dbFriend = list.findByKid(friend.kID);
                            Friend stsFriend = sts.findByKid(friend.kID);

                            if (dbFriend == null && stsFriend == null) {
                                //需要加好友且请求者在双方的friend/strangerList中都不存在

                                Logger.info("AutoAddFriend", " sendAutoInviteMessage");

                                // The auto-add map is keyed by kID as a decimal string. A missing or empty
                                // value skips the invite, and a non-numeric one throws from
                                // Long.parseLong.
                                String keyId = (String) FriendChildFragment.getAppSession(fragment).getAutoAddMap().get(friend.kID + "");

                                Logger.info("AutoAddFriend", "friendID==" + keyId);
                                if (!StringUtils.isEmpty(keyId)) {
                                    long friendId = Long.parseLong(keyId);
                                    // Builds a minimal Friend with an empty nickname and the found
                                    // user's ids, passes it to the auto-add activity helper, and
                                    // then sends the invite with the id from the map. For example,
                                    // a map entry "1234" → "5678" and friend.kID 1234 send with
                                    // friendId 5678.
                                    Friend friendItem = new Friend();

                                    friendItem.nickName = "";
                                    friendItem.userId = friend.userId;
                                    friendItem.kID = friend.kID;

                                    AutoAddFriendActivity.autoAddFriend(friendItem, fragment.getActivity());

                                    Logger.debug("AutoAddFriend", "nickName is null------szp");
                                    AutoInviteSender.send(friend.userId, friendId, fragment.getActivity());
                                }
                            }
                        }
                    }
                }
                break;
            case -11:
                FriendChildFragment.refreshFriendListOf(fragment);
                break;
            case 100002 :
                Bundle data = msg.getData();
                int errorCode = data.getInt("errorCode");
                // Any other error code changes neither connectState nor the screen.
                if (errorCode == -1) {
                    // The error code sets both the stored connectState and the type of error
                    // screen, so the two always change together: -1 gives 0 and screen 1, and -99
                    // gives 4 and screen 2.
                    FriendChildFragment.getAppSession(fragment).connectState = 0;
                    fragment.showNetworkError(1, null);
                } else if (errorCode == -99) {
                    FriendChildFragment.getAppSession(fragment).connectState = 4;
                    fragment.showNetworkError(2, null);
                }
                break;
            case 100000 :
                msg.getData();
                break;
            case 18 :
                // getActivity() is known to be non-null here because of the guard at the top. A
                // finishing activity gets no sync tip.
                if (fragment.getActivity().isFinishing())
					break;
                AppUtil.showSyncTip(fragment.getActivity(), true);
                break;
            case 16 :
                // Any dialog that is showing is dismissed first, so the timeout alert does not
                // open on top of it.
                if (FriendChildFragment.getDialogHelper(fragment) != null && FriendChildFragment.getDialogHelper(fragment).isShowing()) {
                    FriendChildFragment.getDialogHelper(fragment).dismiss();
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getActivity());
                builder.setTitle(R.string.timeout_title);
                builder.setMessage(R.string.timeout_content);
                builder.setSingleButton(R.string.ok, null);
                builder.show();
                break;
            case 13 :
                FriendChildFragment.refreshFriendListOf(fragment);
                // The list is refreshed before the dialog helper is dismissed, and a helper that
                // is null or hidden is left alone.
                if (FriendChildFragment.getDialogHelper(fragment) != null && FriendChildFragment.getDialogHelper(fragment).isShowing()) {
                    FriendChildFragment.getDialogHelper(fragment).dismiss();
                }
                break;
            case 23 :
                // The adapter can be null before the list is set up, and then nothing is redrawn.
                if (FriendChildFragment.getAdapter(fragment) != null) {
                    FriendChildFragment.getAdapter(fragment).notifyDataSetChanged();
                }
                break;

            case 555819301 :
                // Loads the chat cleanup data for the current session user and applies it through
                // the shared MessageSender, using the fragment's activity as context.
                AppFlags.apply(ChatDataCleaner.load(fragment.getActivity(), AppSession.getInstance().getUserId()),
                        MessageSender.getInstance(), fragment.getActivity());
                break;
            case 510 :
                FriendChildFragment.loadFriendListsOf(fragment);
                break;

            default :
                break;
        }
    }
}
