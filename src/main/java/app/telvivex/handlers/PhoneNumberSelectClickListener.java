/*
 * Handles taps on the phone-number selection screen. A tap on a number row records that number as
 * the current phone and then acts on the screen's query type: for query_min it returns the number
 * and its index as the result. For query_text it either starts a local or international call or
 * returns the number and country code, depending on which screen opened this one. The activity
 * then closes. A tap on the refill button logs an analytics event and starts a refill for that
 * row's number.
 */
package app.telvivex.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.analytics.Analytics;
import app.payment.android.AndroidPaySubsManager;
import app.model.phone.country.CountryCodeChecker;
import app.util.CallLauncher;
import app.util.StringUtils;
import app.util.ToastUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseForRestActivity;

public class PhoneNumberSelectClickListener implements View.OnClickListener {

	public final PrivatePhoneNumberSelectToUseForRestActivity activity;

	public PhoneNumberSelectClickListener(PrivatePhoneNumberSelectToUseForRestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_bg) {
			// The row's PhoneBean is stored as a view tag keyed by the view's own id, so the
			// adapter must set it with that same key.
			PhoneBean phone = (PhoneBean) v.getTag(v.getId());
			PrivatePhoneNumberSelectToUseForRestActivity.setCurrentPhone(activity, phone);
			// indexOf relies on PhoneBean equality and gives -1 if the bean is not in the list.
			final int selectedIndex = PrivatePhoneNumberSelectToUseForRestActivity.getPhoneList(activity).indexOf(phone);
			Intent intent = new Intent();
			// getQueryType is compared by calling equals on it, so it must not be null here.
			if (PrivatePhoneNumberSelectToUseForRestActivity.getQueryType(activity).equals("query_min")) {
				// Returning here skips finish, so the screen stays open with no result set and the
				// user can pick another number.
				if (!PrivatePhoneNumberSelectToUseForRestActivity.checkPhoneAvailable(activity, phone)) return;
				intent.putExtra("result", selectedIndex);
				intent.putExtra("phone_item", phone);
				intent.putExtra("count", PrivatePhoneNumberSelectToUseForRestActivity.getPhoneList(activity).size());
				// The incoming extras are copied after the result fields, so an incoming extra
				// with the same key replaces them.
				intent.putExtras(activity.getIntent());
				activity.setResult(Activity.RESULT_OK, intent);
			} else if (PrivatePhoneNumberSelectToUseForRestActivity.getQueryType(activity).equals("query_text")) {
				if (PrivatePhoneNumberSelectToUseForRestActivity.getFromActivity(activity).equals("FriendActivity") || PrivatePhoneNumberSelectToUseForRestActivity.getFromActivity(activity).equals("PrivateHistoryActivity")) {
					// isLocal on the number's country code chooses the local or the international
					// call path; both paths take the recipient and launch parameter from the
					// activity.
					if (CountryCodeChecker.isLocal(phone.countryCode)) {
						CallLauncher.openLocal(activity, PrivatePhoneNumberSelectToUseForRestActivity.getRecipient(activity), phone.phoneNumber, PrivatePhoneNumberSelectToUseForRestActivity.getLaunchParam(activity));
					} else {
						CallLauncher.openInternational(activity, PrivatePhoneNumberSelectToUseForRestActivity.getRecipient(activity), phone.phoneNumber, PrivatePhoneNumberSelectToUseForRestActivity.getLaunchParam(activity));
					}
				} else if ("ChooseFriendActivity".equals(PrivatePhoneNumberSelectToUseForRestActivity.getFromActivity(activity)) || "ContactsDetailsShowActivity1_Sms".equals(PrivatePhoneNumberSelectToUseForRestActivity.getFromActivity(activity)) || "FriendActivity_ContactsSms".equals(PrivatePhoneNumberSelectToUseForRestActivity.getFromActivity(activity))) {
					// With a ready SIM and the is_show_sim flag, a row whose filterString is
					// is_show_sim stands for the device SIM and returns an empty OK result; other
					// rows go through the same checks as the branch below.
					if (CallLauncher.simReady && activity.getIntent().getBooleanExtra("is_show_sim", false)) {
						if (!StringUtils.isEmpty(phone.filterString) && phone.filterString.equals("is_show_sim")) {
							activity.setResult(Activity.RESULT_OK, new Intent());
						} else {
							// The current phone was just set to the tapped phone, so a suspended
							// number shows the suspended dialog and leaves the screen open.
							if (PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity) != null && PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).suspendFlag) {
								PrivatePhoneNumberSelectToUseForRestActivity.showSuspendedDialog(activity, PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity));
								return;
							} else if (phone != null && phone.remainingMinutes <= 0 && !AndroidPaySubsManager.isSubscription(phone.productId) && !phone.productId.equals("CM_AND_NEWCALLINGPLAN_01")
									&& (!AndroidPaySubsManager.isGroupId(phone.productId) || phone.groupStatus != -1)) {
								// Out of balance means no minutes left, not a subscription, not
								// the CM_AND_NEWCALLINGPLAN_01 product, and either not a group id
								// or a group status other than -1; e.g. 0 minutes on a group id
								// with status -1 is let through.
								ToastUtils.show(activity, R.string.pn_chat_out_of_balance);
								return;
							}
							if (!PrivatePhoneNumberSelectToUseForRestActivity.checkPhoneAvailable(activity, phone)) return;
							Intent tmpIntent = new Intent();
							// The result carries the bare number and its country code for the
							// calling screen to use.
							tmpIntent.putExtra("phone_number", phone.phoneNumber);
							tmpIntent.putExtra("country_code", phone.countryCode);
							activity.setResult(Activity.RESULT_OK, tmpIntent);
						}
					} else {
						// Same checks and same result as the SIM branch above; used when no SIM is
						// ready or the is_show_sim extra is absent or false.
						if (PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity) != null && PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).suspendFlag) {
							PrivatePhoneNumberSelectToUseForRestActivity.showSuspendedDialog(activity, PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity));
							return;
						} else if (phone != null && phone.remainingMinutes <= 0 && !AndroidPaySubsManager.isSubscription(phone.productId) && !phone.productId.equals("CM_AND_NEWCALLINGPLAN_01")
								&& (!AndroidPaySubsManager.isGroupId(phone.productId) || phone.groupStatus != -1)) {
							ToastUtils.show(activity, R.string.pn_chat_out_of_balance);
							return;
						}
						if (!PrivatePhoneNumberSelectToUseForRestActivity.checkPhoneAvailable(activity, phone)) return;
						Intent tmpIntent = new Intent();
						tmpIntent.putExtra("phone_number", phone.phoneNumber);
						tmpIntent.putExtra("country_code", phone.countryCode);
						activity.setResult(Activity.RESULT_OK, tmpIntent);

					}
				} else if ("ChatListViewActivity".equals(PrivatePhoneNumberSelectToUseForRestActivity.getFromActivity(activity))) {
					if (CountryCodeChecker.isLocal(phone.countryCode)) {
						// From the chat list, the phone's nickname is passed in place of the
						// launch parameter.
						CallLauncher.openLocal(activity, PrivatePhoneNumberSelectToUseForRestActivity.getRecipient(activity), phone.phoneNumber, phone.getNickName());
					} else {
						CallLauncher.openInternational(activity, PrivatePhoneNumberSelectToUseForRestActivity.getRecipient(activity), phone.phoneNumber, phone.getNickName());
					}
				}
			}
			// Reached by every path that did not return early; paths that set no result, such as
			// an origin that matched nothing, finish with the Activity default, RESULT_CANCELED.
			activity.finish();
		} else if (id == R.id.tv_refill) {
			// A refill only goes ahead when the button carries a PhoneBean tag under its own id.
			if (v.getTag(v.getId()) != null) {
				Analytics.logEvent(activity, "private_number_refill", "select to use rest for refill", null, 0);
				PhoneBean select = (PhoneBean) v.getTag(v.getId());
				PrivatePhoneNumberSelectToUseForRestActivity.refill(activity, select);
			}
		}

	}
}
