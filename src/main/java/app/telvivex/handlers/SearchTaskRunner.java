/*
 * Runs off the main thread after a successful number search. It stores the freechance extra on the
 * activity and removes every code bean whose number is already saved. It then posts a
 * SearchResultUpdater to the activity's handler, with an empty map and list for the updater to
 * fill.
 */
package app.telvivex.handlers;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.telvivex.db.TelviVexTable;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

/**
 * 在后台线程中剔除已保存的号码，再把结果交回界面线程显示
 */
public class SearchTaskRunner implements Runnable {
    public final List  codeBeans;
    public final SelectNumberReceiver searchReceiver;
    public final Intent intent;

    public SearchTaskRunner(SelectNumberReceiver searchReceiver, Intent intent, List codeBeans) {
        this.searchReceiver = searchReceiver;
        this.intent = intent;
        this.codeBeans = codeBeans;
    }

    @Override
    public void run() {
        LinkedHashMap localLinkedHashMap = new LinkedHashMap();
        ArrayList codeBeanList = new ArrayList();
        // A missing freechance extra reads as 0.
        int chance = intent.getIntExtra("freechance", 0);
        PrivateSelectPhoneNumberActivity.setCodeListStart(searchReceiver.activity, chance);
        List<String> phoneNumberList = TelviVexTable.queryPhoneNumberList();
        // Walks backwards so removing index i leaves the entries still to check in place. This
        // removes from the passed list, which is the session's telviVexCodes.
        int i = codeBeans.size() - 1;
        while (true) {
            if (i < 0) {
                // The update is posted once, after the loop has passed index 0, and an empty list
                // posts at once with nothing removed. For the list A, B, C with B saved, indexes
                // 2, 1 and 0 are checked and the list ends as A, C.
                PrivateSelectPhoneNumberActivity.getHandler(searchReceiver.activity).post(new SearchResultUpdater(this, localLinkedHashMap, codeBeanList));
                return;
            }
            if (phoneNumberList.contains(((CodeBean)codeBeans.get(i)).phoneNumber)) {
                codeBeans.remove(i);
            }
            i--;
        }
    }
}
