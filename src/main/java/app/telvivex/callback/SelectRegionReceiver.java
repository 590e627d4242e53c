/*
 * Handles the number-fetch and number-check result broadcasts for the region screen. A fetched
 * list is filtered by FilterCodesRunnable on a new thread. A failed fetch empties the region list,
 * shows a no-result tip with the typed query, and toasts by error code. A successful check starts
 * confirmation.
 */
package app.telvivex.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

public class SelectRegionReceiver extends BroadcastReceiver {
	public final PrivateSelectRegionActivity activity;

	public SelectRegionReceiver(PrivateSelectRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive while the progress indicator is not showing, or whose command_tag
		// is not 26, are ignored.
		if (!PrivateSelectRegionActivity.progressShowing(activity))
			return;
		if (26 != intent.getIntExtra("command_tag", 0))
			return;
		String action = intent.getAction();
		if ("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER".equals(action)) {
			// Resets the pending flag that SearchTextWatcher also checks.
			PrivateSelectRegionActivity.setPending(activity, false);
			if (intent.getBooleanExtra("result", false)) {
				List list = AppSession.getInstance().telviVexCodes;
				// A successful fetch with a null or empty list changes nothing except hiding the
				// progress.
				if (list != null && !list.isEmpty())
					(new Thread(new FilterCodesRunnable(this, intent, list))).start();
			} else {
				activity.searchButton.setVisibility(8);
				ArrayList emptyList = new ArrayList();
				activity.regionAdapter.setItems(emptyList, true);
				// The tip appears only if the adapter is empty after the reset, and its text is
				// set only when the code field exists.
				if (activity.regionAdapter.isEmpty()) {
					PrivateSelectRegionActivity.getTipTextView(activity).setVisibility(0);
					if (activity.codeEditText != null) {
						String query = activity.codeEditText.getText().toString().trim();
						PrivateSelectRegionActivity.getTipTextView(activity).setText(
								activity.getString(R.string.phone_search_no_result, new Object[] { query }));
					}
				}
				int errCode = intent.getIntExtra("errCode", -1);
				// -1 (also the missing-extra default) and -2 give the timeout toast, 0 gives no
				// toast, and other codes give the unavailable-number toast.
				if (errCode == -2 || errCode == -1)
					Toast.makeText(context, R.string.timeout_content, 1).show();
                else if (errCode != 0)
					Toast.makeText(context, R.string.private_toast_phone_number_unavailable, 1).show();
			}
			// Progress is hidden on success and failure alike, even while the filter thread may
			// still be running.
			PrivateSelectRegionActivity.hideProgress(activity);
		} else if ("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER".equals(action)) {
			// Check results cancel the progress rather than hide it.
			PrivateSelectRegionActivity.cancelProgress(activity);
			boolean result = intent.getBooleanExtra("result", false);
			if (result) {
				PrivateSelectRegionActivity.startConfirm(activity);
			} else {
				int errCode = intent.getIntExtra("errCode", -1);
				if (errCode == -2 || errCode == -1)
					Toast.makeText(context, R.string.timeout_content, 1).show();
                else if (errCode != 0)
					Toast.makeText(context, R.string.private_toast_phone_number_unavailable, 1).show();
			}
		}
	}
}
