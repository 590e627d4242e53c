/*
 * Service connection that, on binding, stores the core service's local binder in the fragment and
 * registers a message listener on it, so new-message notices reach the fragment's handler.
 */
package app.chat.messages;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.util.Logger;
import ws.cysano.im.service.CMCoreService;

public class ChatFragmentServiceConnection implements ServiceConnection {
	public final ChatFragment fragment;

	public ChatFragmentServiceConnection(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Binders of any other type are ignored, leaving serviceBinder untouched.
		if (service instanceof CMCoreService.LocalBinder) {
			fragment.serviceBinder = (CMCoreService.LocalBinder) service;
			fragment.serviceBinder.setCallback(new ChatFragmentMessageListener(this));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.debug("ChatFragment", "service connection disconnected");
	}
}
