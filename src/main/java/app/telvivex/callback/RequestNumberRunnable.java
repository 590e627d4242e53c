/*
 * Asks the virtual-number instance for available numbers in the activity's country code, passing
 * zero or false for every other argument.
 */
package app.telvivex.callback;

import ws.cysano.im.JucoreAdp.Jucore;
import app.util.Logger;
import ws.cysano.im.ui.telvivex.version1.PrivateMultiCountrySelectNumberNewFlowActivity;

public class RequestNumberRunnable implements Runnable {
    public final PrivateMultiCountrySelectNumberNewFlowActivity activity;

    public RequestNumberRunnable(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0L, 0, PrivateMultiCountrySelectNumberNewFlowActivity.getCountryCode(activity), 0, 0, false);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.error("PrivateMultiCountrySelectNumberNewFlowActivity",exception.getMessage());
            activity.hideLoading();
        }
    }
}
