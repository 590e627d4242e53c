/*
 * Dialog click listener for a chat entry's options: choice 0 places a call whose kind depends on
 * the group type, choice 1 shows the delete confirmation, and other choices do nothing.
 */
package app.chat.messages;

import android.content.DialogInterface;

import app.model.AppSession;
import app.main.core.data.chat.ChatListItem;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.util.ActivityChecks;
import app.util.CallLauncher;
import app.telvivex.db.TelviVexTable;
import call.ui.FriendCache;

import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.telvivex.bean.PhoneBean;

public class ChatOptionClickListener implements DialogInterface.OnClickListener {
	public final ChatFragment fragment;
	public final ChatListItem item;
	public final String phoneNumber;

	public ChatOptionClickListener(ChatFragment fragment, ChatListItem item, String phoneNumber) {
		this.fragment = fragment;
		this.item = item;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0: {
				int groupType = item.group.groupType;
				// Type 0 looks up the friend by the numeric groupId and caches it. The call starts
				// only when the account is online and the friend exists; otherwise a network-error
				// alert is shown.
				if (groupType == 0) {
					Friend friend = AppSession.getInstance().getFriendList()
							.findFriend(Long.parseLong(item.group.groupId));
					FriendCache.reset();
					FriendCache.setFriend(friend);
					if (fragment.accountManager.isOnline() && friend != null) {
						CallLauncher.startCall(fragment.getActivity(), friend, friend.getName());
						return;
					}
					AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getActivity());
					builder.setTitle(R.string.net_error_title);
					builder.setMessage(R.string.net_error2);
					builder.setPositiveButton(R.string.ok, null);
					builder.show();
					return;
				}
				if (9 == groupType) {
					// Type 9 dials the groupId string directly.
					CallLauncher.dial(fragment.getActivity(), item.group.groupId);
					return;
				}
				if (10 == groupType) {
					// Type 10 stops if the activity is unavailable, then looks up the phone record
					// by the current user id and the group owner id. A missing record shows an
					// invalid-number tip; otherwise a private call starts.
					if (ActivityChecks.isActivityUnavailable(fragment.getActivity())) {
						return;
					}
					PhoneBean phoneBean = TelviVexTable.findPhoneBean(
							String.valueOf(AppSession.getInstance().getUserId()),
							item.group.groupOwnerId);
					if (phoneBean == null) {
						AlertDialogBuilder builder2 = new AlertDialogBuilder(fragment.getActivity());
						builder2.setTitle(R.string.tip);
						builder2.setMessage(R.string.pn_my_phone_number_invalid);
						builder2.setPositiveButton(R.string.ok, null);
						builder2.show();
						return;
					}
					fragment.startPrivateCall(item, phoneBean);
					return;
				}
				// Other group types do nothing.
				return;
			}
			case 1: {
				fragment.showDeleteConfirm(item, phoneNumber);
				return;
			}
		}
	}
}
