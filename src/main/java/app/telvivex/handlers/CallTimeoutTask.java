/*
 * A timer task that tears down the call: it cancels the call timer, hangs up, broadcasts the
 * call-end action and finishes the activity, without calling the timeout callback.
 */
package app.telvivex.handlers;

import java.util.TimerTask;

import app.broadcast.BroadcastActions;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;

public class CallTimeoutTask extends TimerTask {

	public final PrivateCallActivity activity;
	
	public CallTimeoutTask(PrivateCallActivity mActivity){
		activity=mActivity;
	}
	
	@Override
	public void run() {
		PrivateCallActivity.getCallTimer(activity).cancel();
		activity.hangUp();
		BroadcastActions.send(BroadcastActions.ACTION_CALL_END, activity);
		activity.finish();
	}

}
