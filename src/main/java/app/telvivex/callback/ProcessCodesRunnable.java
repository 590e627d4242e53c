/*
 * Worker for the select-your-number screen. It saves the broadcast's free-chance count as the
 * activity's request count and drops codes whose phone number is already stored locally. It then
 * posts ConvertCodesRunnable to the activity's handler to finish on that handler's thread.
 */
package app.telvivex.callback;

import android.content.Intent;
import android.os.Handler;

import java.util.List;

import app.telvivex.db.TelviVexTable;

import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectYourTelviVexActivity;

public class ProcessCodesRunnable implements Runnable {
	public final Intent intent;
	public final PrivateSelectYourTelviVexReceiver parent;
	public final List codes;

	public ProcessCodesRunnable(PrivateSelectYourTelviVexReceiver receiver, Intent intent,
			List list) {
		this.parent = receiver;
		this.intent = intent;
		this.codes = list;
	}

	@Override
	public void run() {
		int freeChance = intent.getIntExtra("freechance", 0);
		PrivateSelectYourTelviVexActivity.setRequestCount(parent.activity, freeChance);
		List<String> list = TelviVexTable.queryPhoneNumberList();
		// A backward index loop keeps removals from skipping elements: removing j shifts only
		// entries above j, which were already checked.
		for (int j = -1 + codes.size(); j >= 0; j--)
			if (list.contains(((CodeBean) codes.get(j)).phoneNumber))
				codes.remove(j);

		Handler handler = PrivateSelectYourTelviVexActivity.getHandler(parent.activity);
		ConvertCodesRunnable convertRunnable = new ConvertCodesRunnable(this);
		handler.post(convertRunnable);
	}
}
