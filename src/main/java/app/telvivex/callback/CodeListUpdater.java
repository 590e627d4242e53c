/*
 * Posted to the activity handler by FreeChanceResultTask after the free-chance count has been
 * stored. It trims the code list and hands it to the activity for display.
 */
package app.telvivex.callback;

import java.util.ArrayList;
import java.util.List;

import app.main.core.util.ActivityChecks;

import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.version1.PrivateVanityNumberDetentionActivity;

/**
 * runnable. handle code list, posted to the activity's handler.
 * 
 */
public class CodeListUpdater implements Runnable {
    
    public final FreeChanceResultTask task;
    
    public CodeListUpdater(FreeChanceResultTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // Keeps at most the first 5 codes. For example, a list of 8 codes yields the first 5, and
        // a list of 3 yields all 3.
        ArrayList<CodeBean> newCodeList = new ArrayList<>();
        int maxCodeListSize = 5;
        int index = 0;
        for (CodeBean bean : (List<CodeBean>) this.task.codeList) {
            if (index == maxCodeListSize) {
                break;
            }
            // Reads the count that FreeChanceResultTask stored just before posting this task, so
            // every kept bean carries the same value.
            bean.freeChance = PrivateVanityNumberDetentionActivity.getCount(this.task.receiver.activity);
            // The city name is normalised in place on the shared bean before the list is handed
            // on.
            bean.cityName = ActivityChecks.normalizeCityName(bean.cityName);
            newCodeList.add(bean);
            index++;
        }
        PrivateVanityNumberDetentionActivity.addCodeItemsFor(this.task.receiver.activity, newCodeList);
    }
}
