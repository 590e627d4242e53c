/*
 * Puts the filtered search results on screen. SearchTaskRunner posts it to the activity's handler,
 * and it reaches the activity through the runner's receiver. In US search mode it builds the
 * result map through the activity's pre-search helpers; otherwise it adds every code bean to the
 * map itself. Both paths then show the number list, and the flag s decides whether a tip about the
 * searched area code is shown.
 */
package app.telvivex.handlers;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.main.core.util.ActivityChecks;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

/**
 * 处理搜索的结果的添加
 */
public class SearchResultUpdater implements Runnable {
    public final SearchTaskRunner searchTask;
    public final LinkedHashMap resultMap;
    public final ArrayList codeBeans;

    public SearchResultUpdater(SearchTaskRunner searchTask, LinkedHashMap resultMap, ArrayList codeBeans) {
        this.searchTask = searchTask;
        this.resultMap = resultMap;
        this.codeBeans = codeBeans;
    }

    @Override
    public void run() {
        boolean s = false;int i = 0;
        // In US mode, s is whatever invokeFillPreSearchMap returns. That call fills the empty map
        // and list this updater was given from the runner's filtered list, starting at the code
        // list start the runner saved.
        if (PrivateSelectPhoneNumberActivity.getUsSearchMode(searchTask.searchReceiver.activity)) {
            PrivateSelectPhoneNumberActivity.setCodesListIndex(searchTask.searchReceiver.activity, i);
            s = PrivateSelectPhoneNumberActivity.invokeFillPreSearchMap(searchTask.searchReceiver.activity, searchTask.codeBeans, resultMap, codeBeans, PrivateSelectPhoneNumberActivity.getCodeListStart(searchTask.searchReceiver.activity), true);
            PrivateSelectPhoneNumberActivity.invokeShowPreSearchResult(searchTask.searchReceiver.activity, resultMap, codeBeans, true);
        } else {
            // s starts true and turns false once any bean has the searched area code. With search
            // code 415 and beans in 415 and 212, s ends false and the tip is hidden. With beans
            // only in 212, s stays true and the tip names 415.
            s = true;
            for (CodeBean codeBean : (List<CodeBean>) searchTask.codeBeans) {
                // Each bean's freeChance is set to the freechance value the runner stored as the
                // code list start.
                codeBean.freeChance = PrivateSelectPhoneNumberActivity.getCodeListStart(searchTask.searchReceiver.activity);
                codeBean.cityName = ActivityChecks.normalizeCityName(codeBean.cityName);
                if (s && PrivateSelectPhoneNumberActivity.getSearchAreaCode(searchTask.searchReceiver.activity) == codeBean.areaCode) {
                    s = false;
                }
                // The map is a LinkedHashMap, so the adapter gets the beans in list order, each
                // one mapped to false.
                resultMap.put(codeBean, false);
            }
            PrivateSelectPhoneNumberActivity.getPhoneNumberAdapter(searchTask.searchReceiver.activity).setData(resultMap);
        }
        PrivateSelectPhoneNumberActivity.getSearchButton(searchTask.searchReceiver.activity).setVisibility(View.GONE);
        PrivateSelectPhoneNumberActivity.getPhoneLayout(searchTask.searchReceiver.activity).setVisibility(View.VISIBLE);
        PrivateSelectPhoneNumberActivity.getDescView(searchTask.searchReceiver.activity).setVisibility(View.GONE);
        if (s) {
            PrivateSelectPhoneNumberActivity.invokeUpdateTipView(searchTask.searchReceiver.activity, true, false, (new StringBuilder()).append(PrivateSelectPhoneNumberActivity.getSearchAreaCode(searchTask.searchReceiver.activity)).toString());
            PrivateSelectPhoneNumberActivity.invokeUpdateSearchHint(searchTask.searchReceiver.activity, false, resultMap, true, (new StringBuilder()).append(PrivateSelectPhoneNumberActivity.getSearchAreaCode(searchTask.searchReceiver.activity)).toString());
        } else {
            PrivateSelectPhoneNumberActivity.getTipLayout(searchTask.searchReceiver.activity).setVisibility(View.GONE);
            PrivateSelectPhoneNumberActivity.invokeUpdateSearchHint(searchTask.searchReceiver.activity, true, resultMap, false, "");
        }
    }
}
