/*
 * Task callback that asks the chat fragment to open its camera when the one-argument result
 * arrives; the two-argument result is ignored.
 */
package app.chat.messages;

import app.main.core.task.ContactCallbacks;

public class ChatFragmentCallback implements ContactCallbacks.TaskCallback {
	public final ChatFragment fragment;

	public ChatFragmentCallback(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result) {
		fragment.openCamera();
	}

	@Override
	public void onResult(ContactCallbacks.CallResult result, boolean v) {
	}
}
