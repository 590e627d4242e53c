/*
 * A timer task that ends the call: it cancels the activity's call timer, hangs up, broadcasts the
 * call-end action and then closes the activity.
 */
package app.telvivex.handlers;

import java.util.TimerTask;

import app.broadcast.BroadcastActions;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;

public class CallEndTask extends TimerTask {

	public final PrivateCallActivity activity;
	
	public CallEndTask(PrivateCallActivity mActivity){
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
