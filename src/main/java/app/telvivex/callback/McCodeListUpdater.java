/*
 * Posted to the handler of the MC vanity-number activity by McResultTask. It keeps at most the
 * first 5 codes and passes them to the activity to show.
 */
package app.telvivex.callback;

import java.util.ArrayList;
import java.util.Iterator;

import app.main.core.util.ActivityChecks;

import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.version1.PrivateMCVanityNumberDetentionActivity;

/**
 * runnable. handle code list, posted to the activity's handler.
 * 
 */
public class McCodeListUpdater implements Runnable {
    
    public final McResultTask task;
    
    public McCodeListUpdater(McResultTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        ArrayList<CodeBean> newCodeList = new ArrayList<CodeBean>();
        int maxCodeListSize = 5;
        int index = 0;
        for (Iterator iterator = this.task.codeList.iterator(); iterator.hasNext();) {
            CodeBean bean = (CodeBean) iterator.next();
            // The break comes after next(), so with more than 5 codes the sixth is fetched but
            // never added. For example, 7 codes yield codes 1 to 5.
            if (index == maxCodeListSize) {
                break;
            }
            // Each kept bean gets the count that McResultTask stored just before posting this
            // task.
            bean.freeChance = PrivateMCVanityNumberDetentionActivity.getCount(this.task.receiver.activity);
            bean.cityName = ActivityChecks.normalizeCityName(bean.cityName);
            newCodeList.add(bean);
            index++;
        }
        PrivateMCVanityNumberDetentionActivity.showCodeItems(this.task.receiver.activity, newCodeList);
    }
}
