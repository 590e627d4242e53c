package app.chat.messages;

import android.view.View;

/** The OK of the warning that there is no friend to send the photo to: the dialog only closes. */
public class NoFriendsOkListener implements View.OnClickListener {
	public final ChatFragment fragment;

	public NoFriendsOkListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	}
}
