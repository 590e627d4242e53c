/*
 * Load step for the number picker: it drops numbers already stored in the local table from the
 * candidate list, resets the activity's pre-search map, list and index, fills them from the
 * filtered list, and then posts a refresh runnable to the activity's handler. That runnable reads
 * this loader's activity and forceRefresh flag.
 */
package app.telvivex.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.telvivex.db.TelviVexTable;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

public class SelectPhoneNumberLoadRunnable implements Runnable {

	public final PrivateSelectPhoneNumberActivity activity;
	/**
	 * Holds CodeBean items and is changed in place by run.
	 */
	public final List       list;
	public final boolean    forceRefresh;
	
	public SelectPhoneNumberLoadRunnable(PrivateSelectPhoneNumberActivity activity, List list, boolean forceRefresh) {
		this.activity = activity;
		this.list = list;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public void run() {
		
		List<String> phoneNumberList = TelviVexTable.queryPhoneNumberList();
		// Walks backwards so that removing index i does not shift the items still to be checked;
		// e.g. removing index 3 of 5 leaves indexes 0 to 2 where they were.
		for (int i = list.size() - 1; i >= 0; i--) {
            if (phoneNumberList.contains(((CodeBean) list.get(i)).phoneNumber)) {
                list.remove(i);
            }
        }
		
		// New containers replace the old ones before filling, so entries from an earlier load are
		// not carried over.
		PrivateSelectPhoneNumberActivity.setPreSearchPhoneMap(activity, new LinkedHashMap());
		PrivateSelectPhoneNumberActivity.setPreSearchPhoneList(activity, new ArrayList());
		PrivateSelectPhoneNumberActivity.setCodesListIndex(activity, 0);

        PrivateSelectPhoneNumberActivity.invokeFillPreSearchMap(activity, list, PrivateSelectPhoneNumberActivity.getPreSearchPhoneMap(activity), PrivateSelectPhoneNumberActivity.getPreSearchPhoneList(activity), PrivateSelectPhoneNumberActivity.getCodeListStart(activity), false);
        // Without a handler no refresh is posted, so this load does not reach the adapter.
        if (PrivateSelectPhoneNumberActivity.getHandler(activity) != null) {
            PrivateSelectPhoneNumberActivity.getHandler(activity).post(new SelectPhoneNumberRefreshRunnable(this));
        }
	}

}
