/*
 * Text watcher on the chat list activity's input. After each edit it resets the group presenter
 * and starts a background ChatSearchTask with the new text. It then restyles the action button for
 * empty or non-empty input and refreshes the presenter again.
 */
package app.chat.messages;

import android.text.Editable;
import android.text.TextWatcher;

import app.main.core.ui.chat.style.ButtonStyler;
import app.util.CallLauncher;
import app.util.Logger;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

public class ChatListSearchWatcher implements TextWatcher {
	public final ChatListViewActivity activity;

	public ChatListSearchWatcher(ChatListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString();
		String simTips;

		// For chat type 9 with no ready SIM it only logs, and processing continues.
		if (9 == activity.chatType && !CallLauncher.isSimReady(activity)) {
			simTips = "sim state invalid";
			Logger.debug(ChatListViewActivity.logTag, simTips);
		}

		if (null != activity.groupPresenter) {
			activity.groupPresenter.reset();
		}

		Thread t = new Thread(new ChatSearchTask(this, input));
		t.start();

		if (!"".equals(input)) {
			// Non-empty text enables the button and hides the input panels only while inForeground
			// is false.
			if (!activity.inForeground) {
				ButtonStyler.apply(activity.actionButton, true,
						activity.inputEdit, activity.chatType, activity);
				activity.actionButton.setClickable(true);
				activity.hideInputPanels();
			}
		} else {
			ButtonStyler.apply(activity.actionButton,
					activity.chatType, activity);
			if (null != activity.uiHandler) {
				// Empty input posts message 46 after 1000 ms.
				activity.uiHandler.sendEmptyMessageDelayed(46, 1000);
			}
		}

		if (null != activity.groupPresenter) {
			activity.groupPresenter.refresh();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
