package app.chat.messages;

import android.content.Intent;
import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateGetAPhoneNumberActivity;

/** "Get now": opens the screen that gets a private number. */
public class GetNewNumberListener implements View.OnClickListener {
	public final ChatFragment fragment;

	public GetNewNumberListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), PrivateGetAPhoneNumberActivity.class));
	}
}
