/*
 * Runs three REST fetches in order on its own thread: number countries, the recycle buffer time,
 * then the app name and test-account status.
 */
package app.telvivex.random;

import ws.cysano.im.JucoreAdp.CbImplement.CommonRestCall;

/**
 * 预先拉取网络数据
 */
public class NumberDataPrefetchThread extends Thread {
    @Override
    public void run() {
        super.run();

        CommonRestCall.getNumberCountries();

        CommonRestCall.getNumberRecycleBufferTime();

        CommonRestCall.updateAppNameAndIsTestAccount();
    }
}
