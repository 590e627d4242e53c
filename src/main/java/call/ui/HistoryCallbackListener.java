/*
 * Task callback that, when the single-argument result arrives, tells the fragment that the history
 * task for this entry and direction is done. The result object itself is never read.
 */
package call.ui;

import ws.cysano.im.telvivex.bean.HistoryBean;

import app.main.core.task.ContactCallbacks;

public class HistoryCallbackListener implements ContactCallbacks.TaskCallback {
    public final CallHistoryManagerFragment fragment;
    public final HistoryBean bean;
    public final boolean incoming;

    public HistoryCallbackListener(CallHistoryManagerFragment fragment, HistoryBean bean, boolean incoming) {
        this.fragment = fragment;
        this.bean = bean;
        this.incoming = incoming;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult callResult) {
        CallHistoryManagerFragment.onHistoryTaskDone(this.fragment, this.bean, this.incoming);
    }

    /**
     * The two-argument result variant is left empty, so it has no effect.
     */
    @Override
    public void onResult(ContactCallbacks.CallResult callResult, boolean lastCall) {
    }
}
