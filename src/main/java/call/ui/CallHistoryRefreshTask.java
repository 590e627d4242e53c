/*
 * Runnable that calls the call history activity's static refreshHistory each time it runs, so a
 * history reload can be posted or scheduled as a task.
 */
package call.ui;

import ws.cysano.im.ui.call.CallHistoryManagerActivity;

public class CallHistoryRefreshTask implements Runnable {
    public final CallHistoryManagerActivity activity;

    public CallHistoryRefreshTask(CallHistoryManagerActivity callHistoryManagerActivity) {
        this.activity = callHistoryManagerActivity;
    }

    @Override
    public void run() {
        CallHistoryManagerActivity.refreshHistory(this.activity);
    }
}
