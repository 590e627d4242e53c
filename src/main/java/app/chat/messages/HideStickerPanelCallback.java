/*
 * Task callback that hides the list activity's sticker panel on the one-argument result and
 * ignores the two-argument result.
 */
package app.chat.messages;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;

public class HideStickerPanelCallback implements ContactCallbacks.TaskCallback {
	public final ChatListViewActivity activity;

	public HideStickerPanelCallback(ChatListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		activity.hideStickerPanel();
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean v) {
	}
}
