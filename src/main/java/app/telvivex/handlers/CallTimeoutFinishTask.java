/*
 * A timer task that ends a call that timed out: it cancels the call timer, lets the activity react
 * to the timeout, hangs up, broadcasts call end and closes the activity.
 */
package app.telvivex.handlers;

import java.util.TimerTask;

import app.broadcast.BroadcastActions;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;

public class CallTimeoutFinishTask extends TimerTask {

	public final PrivateCallActivity activity;
	
	public CallTimeoutFinishTask(PrivateCallActivity mActivity){
		activity=mActivity;
	}
	
	@Override
	public void run() {
		PrivateCallActivity.getCallTimer(activity).cancel();
		PrivateCallActivity.onCallTimeout(activity);
		activity.hangUp();
		BroadcastActions.send(BroadcastActions.ACTION_CALL_END, activity);
		activity.finish();
	}

}
