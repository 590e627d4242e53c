/*
 * Background step of the region search, started on a new thread by SelectRegionReceiver. It stores
 * the broadcast's free-chance count as the retry count and removes codes whose phone number is
 * already in the local table. It then posts UpdateRegionListRunnable to the activity's handler to
 * show what is left.
 */
package app.telvivex.callback;

import android.content.Intent;
import android.os.Handler;

import java.util.List;

import app.telvivex.db.TelviVexTable;

import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

public class FilterCodesRunnable implements Runnable {
    public final Intent intent;
    public final SelectRegionReceiver parent;
    public final List codes;

    public FilterCodesRunnable(SelectRegionReceiver receiver, Intent intent, List list) {
        this.parent = receiver;
        this.intent = intent;
        this.codes = list;
    }

    @Override
    public void run() {
        // A missing extra counts as zero free chances.
        int freeChance = intent.getIntExtra("freechance", 0);
        PrivateSelectRegionActivity.setRetryCount(parent.activity, freeChance);
        List<String> list = TelviVexTable.queryPhoneNumberList();
        // Walking backwards keeps removals from shifting unchecked entries; e.g. with three codes
        // where the middle one is owned, removing j=1 leaves j=0 still valid.
        for (int j = -1 + codes.size(); j >= 0; j--)
            if (list.contains(((CodeBean) codes.get(j)).phoneNumber))
            	codes.remove(j);
        Handler handler = PrivateSelectRegionActivity.getHandler(parent.activity);
        UpdateRegionListRunnable updateRegionListRunnable = new UpdateRegionListRunnable(this);
        handler.post(updateRegionListRunnable);
    }
}
