/*
 * Runs after a load to fill the picker: when the adapter exists but is empty, or the loader asked
 * for a forced refresh, it prepares the pre-search data into the view and hides loading.
 */
package app.telvivex.handlers;

import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

public class SelectPhoneNumberRefreshRunnable implements Runnable {

	public final SelectPhoneNumberLoadRunnable loader;

	public SelectPhoneNumberRefreshRunnable(SelectPhoneNumberLoadRunnable loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
        boolean needAdd =  (PrivateSelectPhoneNumberActivity.getPhoneNumberAdapter(loader.activity) != null && PrivateSelectPhoneNumberActivity.getPhoneNumberAdapter(loader.activity).isEmpty());
        // If the adapter is null and no refresh is forced, nothing happens and the loading
        // indicator stays visible.
        if ( needAdd || loader.forceRefresh ) {
            PrivateSelectPhoneNumberActivity.invokePreparePreSearch(loader.activity, PrivateSelectPhoneNumberActivity.getPreSearchPhoneMap(loader.activity), PrivateSelectPhoneNumberActivity.getPreSearchPhoneList(loader.activity), true);
            loader.activity.hideLoading();
        }
	}
}
