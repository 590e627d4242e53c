/*
 * Broadcast receiver that dispatches on the intent action to update the chat fragment. Several
 * actions request a list refresh, deactivation disables writing, two actions change the view or
 * the refresh flag, and compose opens the friend chooser. Actions are tested in order, each
 * broadcast matches at most one branch, and actions that match none are ignored.
 */
package app.chat.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.analytics.Analytics;
import app.main.core.data.AppLogger;
import app.main.core.model.privatenumber.ActionNames;
import app.broadcast.BroadcastActions;
import app.util.Logger;
import ws.cysano.im.ui.friends.MsgChooseFriendActivity;

public class ChatFragmentReceiver extends BroadcastReceiver {
	public final ChatFragment fragment;

	public ChatFragmentReceiver(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Two action strings lead to the same refresh.
		if (BroadcastActions.UPDATE_SECRETARY.equals(intent.getAction())
				|| "action_update_secretary".equals(intent.getAction())) {
			fragment.requestRefresh();

		} else if (BroadcastActions.UPDATE_FRIENDS_DATA.equals(intent
				.getAction())) {
			AppLogger.log("ChatActivity  recevice  UPDATE_FRIENDS_DATA BroadcastReceiver");
			Bundle bundle = intent.getExtras();
			// Friend updates refresh only when the extras flag a deletion; a missing bundle or a
			// false isDelete is ignored.
			if (bundle != null && bundle.getBoolean("isDelete")) {
				fragment.requestRefresh();
			}
		}

		else if (BroadcastActions.ACTION_DEACTIVATED.equals(intent.getAction())) {
			Logger.debug("ChatFragment",
					"---------------------be deactivate---------------");
			if (intent.getExtras() != null) {
				// The userId extra is stored in lastMessageId before writing is disabled; without
				// extras the old value stays.
				fragment.lastMessageId = intent.getExtras().getLong("userId");
			}
			fragment.disableWriteButton();
		} else if (BroadcastActions.CIRCLE_UPDATE.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				bundle.getLong("circleId");
				fragment.requestRefresh();
			}

		} else if (BroadcastActions.GROUP_DELETED.equals(intent.getAction())) {
			intent.getExtras().getLong("id");
			fragment.requestRefresh();
		} else if (BroadcastActions.GUIDE_MODE.equals(intent.getAction())) {
			// Copies the fragment's synced flag into needsRefresh.
			fragment.needsRefresh = fragment.synced;
		} else if ("action_guide_page_chat_view_change".equals(intent
				.getAction())) {
			fragment.switchContentView(false);

		} else if (ActionNames.COMPOSE_MESSAGE.equals(intent.getAction())) {
			Intent composeIntent = new Intent(fragment.getActivity(),
					MsgChooseFriendActivity.class);
			composeIntent.putExtra("needMixGroupEntry", true);
			fragment.startActivity(composeIntent);
			// Clears needsRefresh after the chooser is launched.
			fragment.needsRefresh = false;
			Analytics.logEvent("message", "msg_compose_btn");
		}
	}
}
