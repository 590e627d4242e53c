/*
 * Rebuilds the code list for display after ProcessCodesRunnable has dropped numbers that are
 * already stored, and it runs on the activity's handler. Each CodeBean gets the stored request
 * count as its free chance and a normalized city name. The whole list then replaces the adapter's
 * codes.
 */
package app.telvivex.callback;

import java.util.ArrayList;
import java.util.Iterator;

import app.main.core.util.ActivityChecks;

import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectYourTelviVexActivity;

public class ConvertCodesRunnable implements Runnable {
    public final ProcessCodesRunnable parent;

    public ConvertCodesRunnable(ProcessCodesRunnable processCodesRunnable) {
        this.parent = processCodesRunnable;
    }

    @Override
    public void run() {
        ArrayList<CodeBean> codeList = new ArrayList<CodeBean>();
        CodeBean codeBean;
        Iterator iterator = parent.codes.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }

            codeBean = (CodeBean) iterator.next();
            // This is overwritten on every pass, so after the loop the activity's areaCode holds
            // the area code of the last code; an empty list leaves it unchanged.
            parent.parent.activity.areaCode = String.valueOf(codeBean.areaCode);
            codeBean.freeChance = PrivateSelectYourTelviVexActivity.getRequestCount(parent.parent.activity);
            codeBean.cityName = ActivityChecks.normalizeCityName(codeBean.cityName);
            codeList.add(codeBean);
        } while (true);
        parent.parent.activity.numberAdapter.setCodes(codeList);
    }
}
