/*
 * Handles clicks from the friend list, the invite rows and the password banner through one
 * listener, with each case chosen by the clicked view's ID. Most cases read an ID from the view's
 * tag, look up a friend or contact, and then call back into FriendChildFragment's static helpers
 * or start an activity. Results that other screens must see are sent as broadcasts or stored
 * through helper classes.
 */
package app.friends.child;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import app.analytics.EventTracker;
import app.broadcast.BroadcastActions;
import app.friends.invite.InviteAdapter.InviteViewHolder;
import app.model.AppSession;
import app.model.friends.AutoInviteSender;
import app.client.base.model.contact.FriendContact;
import app.util.CallLauncher;
import app.im.core.util.ClickGuard;
import app.util.StringUtils;
import app.im.core.ui.dialog.AlertDialogBuilder;

import app.telvivex.db.CallLogHelper;
import app.telvivex.db.ShareHelper;

import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.my_account.SetSuperPasswordAlertActivity;
import ws.cysano.im.ui.chat.TranslucentCircleMessageActivity;

public class FriendListClickListener implements View.OnClickListener {
    public final FriendChildFragment fragment;

    public FriendListClickListener(FriendChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A click that ClickGuard reports as rapid for a 1000 ms window skips the whole switch.
        if (!ClickGuard.isRapidClick(1000L)) {
            Friend friend = null;
            long incId = 0;
            Intent intent = null;
            switch (v.getId()) {
                case R.id.friends_child_item_call_framelayout:
                case R.id.friends_child_item_call_imageView:
                    // The call button acts only when its adapter-type tag is 1. For that type the
                    // plain tag holds the friend's kID as a Long, which is looked up in the
                    // fragment's friend list.
                    Integer type = (Integer) v.getTag(R.id.tag_friend_adapter_type);
                    if (type.intValue() == 1) {
                        incId = ((Long) v.getTag()).longValue();
                        friend = FriendChildFragment.getFriendList(fragment).findByKid(incId);
                        if (friend != null) {
                            FriendChildFragment.callFriendOf(fragment, friend);
                        } else {
                            // Returning here ends the handler the same way break would, since
                            // nothing follows the switch.
                            return;
                        }
                    }
                    break;
                case R.id.friends_child_request_refuse_btn:
                    // A refusal is sent only while the session is online. Offline, a network-error
                    // dialog appears whose OK button only closes it.
                    if (AppSession.getInstance().isOnline()) {
                        incId = ((Long) v.getTag()).longValue();
                        // The looked-up invite is stored as the fragment's selected friend, and
                        // that stored value is what gets deleted by kID.
                        FriendChildFragment.setSelectedFriend(fragment, FriendChildFragment.getInviteList(fragment).findFriend(incId));
                        if (FriendChildFragment.getSelectedFriend(fragment) != null) {
                            FriendChildFragment.deleteInviteFriendOf(fragment, FriendChildFragment.getSelectedFriend(fragment).kID);
                        }
                    } else {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragment.getActivity());
                        alertDialogBuilder.setTitle(R.string.net_error_title);
                        alertDialogBuilder.setMessage(R.string.net_error2);
                        alertDialogBuilder.setNeutralButton(R.string.ok, null);
                        alertDialogBuilder.show();
                    }
                    break;
                case R.id.friends_child_item_check_info:
                    // Accepting an invite requires the user's own nickname. If it is empty, the
                    // name-edit dialog appears instead and the invite is left untouched.
                    if (StringUtils.isEmpty(FriendChildFragment.getProfile(fragment).nickName)) {
                        FriendChildFragment.showNameEditDialogOf(fragment);
                    } else {
                        incId = ((Long) v.getTag()).longValue();
                        FriendChildFragment.setSelectedFriend(fragment, FriendChildFragment.getInviteList(fragment).findFriend(incId));
                        if (!FriendChildFragment.getAppSession(fragment).isOnline()) {
                            fragment.showNetworkError(-4, null);
                        } else if (FriendChildFragment.getSelectedFriend(fragment) != null) {
                            // If the inviter has neither a nickName nor a reserveName, the user is
                            // asked to type one through ReserveNameClickListener. Otherwise the
                            // invite is accepted at once by kID.
                            if (StringUtils.isEmpty(FriendChildFragment.getSelectedFriend(fragment).nickName) && StringUtils.isEmpty(FriendChildFragment.getSelectedFriend(fragment).reserveName)) {
                                AlertDialogBuilder inputName = new AlertDialogBuilder(fragment.getActivity());
                                EditText editText = inputName.getInputView();
                                inputName.setTitle(R.string.friends_invite_tip);
                                inputName.setPositiveButton(R.string.ok, new ReserveNameClickListener(this, editText));
                                inputName.setNegativeButton(R.string.cancel, null);
                                inputName.show();
                            } else {
                                FriendChildFragment.acceptInviteFriendOf(fragment, FriendChildFragment.getSelectedFriend(fragment).kID);
                            }
                        } else {
                            return;
                        }
                    }
                    break;
                case R.id.friends_parent_item_message_imageView:
                    // This tag holds a circle ID, passed to the message activity as the "circleId"
                    // extra.
                    long address = ((Long) v.getTag()).longValue();
                    intent = new Intent(fragment.getActivity(), TranslucentCircleMessageActivity.class);
                    intent.putExtra("circleId", address);
                    fragment.startActivity(intent);

                    // The zoom animations are applied after startActivity so that they override
                    // the transition of the activity just started.
                    if (Build.VERSION.SDK_INT > 4) {
                        ActivityTransition transition = new ActivityTransition(this);
                        transition.overrideTransition(fragment.getActivity(), R.anim.zoomin, R.anim.zoomout);
                    }
                    break;
                case R.id.friends_child_item_message_framelayout:
                case R.id.friends_child_item_message_imageView:
                    Integer adapterType = (Integer) v.getTag(R.id.tag_friend_adapter_type);
                    if (adapterType.intValue() == 1) {
                        incId = ((Long) v.getTag()).longValue();
                        friend = FriendChildFragment.getFriendList(fragment).findByKid(incId);
                        if (friend != null) {
                            // A friend flagged as new is cleared in the call-log store and in
                            // memory. The friend-list-changed broadcast then makes
                            // FriendBroadcastReceiver refresh the list before the friend's userId
                            // is launched.
                            if (friend.isNew == 1) {
                                CallLogHelper.clearNewFlag(friend.kID, fragment.getActivity());
                                friend.isNew = 0;
                                BroadcastActions.send(BroadcastActions.ACTION_FRIEND_LIST_CHANGED, fragment.getActivity());
                            }
                            CallLauncher.launch(fragment.getActivity(), friend.userId);
                        } else {
                            return;
                        }
                    }
                    break;
                case R.id.invite_button:
                    // The invite button's tag is its row holder, which carries the invite ID and
                    // the phone number.
                    InviteViewHolder holder = (InviteViewHolder) v.getTag();
                    long inviteId = holder.inviteId;
                    String phoneNumber = holder.phoneNumber;
                    ShareHelper.inviteByPhone(fragment.getActivity(), phoneNumber);
                    // After the invite is sent, the button is hidden (GONE) and the status text
                    // and icon are shown (VISIBLE).
                    v.setVisibility(8);
                    holder.statusText.setVisibility(0);
                    holder.statusIcon.setVisibility(0);
                    // The matching contact, if any, has its inviteTime set to 0. A number with no
                    // contact is skipped.
                    FriendContact contact = AppSession.getInstance().getContacts().findByPhoneNumber(phoneNumber);
                    if (contact != null) {
                        contact.inviteTime = 0L;
                    }
                    AutoInviteSender.send(inviteId, fragment.getActivity());
                    break;
                case R.id.set_master_password_relative:
                    // The master-password screen opens with its close button enabled, and the
                    // click is logged as an analytics event.
                    Intent intent1 = new Intent(fragment.getActivity(), SetSuperPasswordAlertActivity.class);
                    intent1.putExtra("showCloseBtn", true);
                    fragment.startActivity(intent1);
                    EventTracker.trackEvent(fragment.getActivity(), "master password", "click red text guide from friendActivity", null, 0L);
                    break;
            }
        }
    }
}
