package app.chat.messages;

import android.content.DialogInterface;

import app.telvivex.db.NotificationStore;

/** The long-press menu of the notices entry: its first entry deletes the notices. */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
	public final ChatFragment fragment;

	public DeleteConfirmListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			NotificationStore.clear(fragment.getActivity());
			fragment.sendRefreshMessage();
		}
	}
}
