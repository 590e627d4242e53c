/*
 * Final step of the region search, posted by FilterCodesRunnable to the activity's handler. Each
 * remaining code gets the stored retry count as its free chance and a normalized city name, and is
 * wrapped in a RegionItem. The whole list then replaces the region adapter's items.
 */
package app.telvivex.callback;

import java.util.ArrayList;
import java.util.Iterator;

import app.main.core.util.ActivityChecks;

import app.common.core.ui.privatenumber.select.adapter.RegionAdapter;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

public class UpdateRegionListRunnable implements Runnable {
    public final FilterCodesRunnable task;

    public UpdateRegionListRunnable(FilterCodesRunnable filterCodesRunnable) {
        super();
        task = filterCodesRunnable;
    }

    @Override
    public void run() {
        ArrayList<RegionAdapter.RegionItem> items = new ArrayList<RegionAdapter.RegionItem>();
        CodeBean bean;
        RegionAdapter.RegionItem item;
        // items.add runs as the loop's update step, after the body builds item, so each code
        // yields one item.
        for (Iterator iterator = task.codes.iterator(); iterator.hasNext(); items.add(item)) {
            bean = (CodeBean) iterator.next();
            bean.freeChance = PrivateSelectRegionActivity.getRetryCount(task.parent.activity);
            bean.cityName = ActivityChecks.normalizeCityName(bean.cityName);
            item = new RegionAdapter.RegionItem();
            item.info = bean;
        }

        task.parent.activity.regionAdapter.setItems(items, true);
        // The search button is hidden once the results are shown.
        task.parent.activity.searchButton.setVisibility(8);
    }
}
