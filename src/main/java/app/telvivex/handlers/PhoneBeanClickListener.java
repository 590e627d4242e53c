/*
 * A click listener tied to one phone entry; a tap passes that entry and the owning activity to the
 * activity's static click handler, so the bean chosen at construction, not the clicked view,
 * decides what is handled.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseForRestActivity;

public class PhoneBeanClickListener implements View.OnClickListener {

	public final PhoneBean bean;
	public final PrivatePhoneNumberSelectToUseForRestActivity activity;

	public PhoneBeanClickListener(PrivatePhoneNumberSelectToUseForRestActivity activity, PhoneBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		PrivatePhoneNumberSelectToUseForRestActivity.handlePhoneClick(activity, bean);
	}
}
