/*
 * A contact task callback that, when the one-argument result arrives, replays a search IME action
 * on the stored text view through the activity's editor action handler; the result value is not
 * read.
 */
package app.telvivex.handlers;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

public class SearchEditorActionListener implements ContactCallbacks.TaskCallback {

	public final PrivateSelectPhoneNumberActivity activity;
	public final TextView view;

	public SearchEditorActionListener(PrivateSelectPhoneNumberActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		activity.onEditorAction(view, EditorInfo.IME_ACTION_SEARCH, null);
	}

	/**
	 * The two-argument result variant does nothing.
	 */
	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean isFriendCall) {
	}
}
