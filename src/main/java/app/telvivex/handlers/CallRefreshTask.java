/*
 * A timer task that, each time it runs, asks the call activity to refresh its call state through
 * its static helper.
 */
package app.telvivex.handlers;

import java.util.TimerTask;

import ws.cysano.im.ui.telvivex.PrivateCallActivity;

public class CallRefreshTask extends TimerTask {

	public final PrivateCallActivity activity;
	
	public CallRefreshTask(PrivateCallActivity mActivity){
		activity=mActivity;
	}
	
	@Override
	public void run() {
		PrivateCallActivity.refreshCallState(activity);
	}

}
