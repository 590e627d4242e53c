/*
 * Drives a one-time pick of a random free-trial number. preSelectTrialNumber checks the connection
 * and the isRequesting guard, and stops if the alert was already shown or a number already exists.
 * It then loads the city's CodeBeans through the stored ip2LocCityName and asks the virtual-number
 * service for a list with command 23. The reply arrives in onRandomNumberListCallback, which keeps
 * the first number and broadcasts it. clearRequesting resets isRequesting on early exits, empty
 * lists and errors, but it stays true after a successful reply.
 */
package app.telvivex.random;

import android.content.Context;

import java.util.ArrayList;
import java.util.Vector;

import app.analytics.EventTracker;
import app.broadcast.BroadcastActions;
import app.telvivex.db.CodeBeanDb;
import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.client.core.service.trial.FreeTrialState;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;

public class FreeTrialNumberManager {

	public static FreeTrialNumberManager instance;
	public Context context;
	public String cityName;
	public boolean isRequesting = false;
	public CodeBean freeTrialNumber;
	public ArrayList<CodeBean> cityCodeBeans;
	public boolean preSelectSucceeded = true;

	public FreeTrialNumberManager() {
		this.cityName = "";
		context = AppSession.getInstance().getContext();
	}

	public static FreeTrialNumberManager getInstance() {
		if (null == instance) {
			instance = new FreeTrialNumberManager();
		}
		return instance;

	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public CodeBean getFreeTrialNumber() {
		return freeTrialNumber;
	}

	public String getCityName() {
		return this.cityName;
	}

	public boolean isPreSelectSucceeded() {
		return this.preSelectSucceeded;
	}

	//用来在弹出试用信息的框框时判断
	public boolean isPhoneNumberRestricted() {
		// Any stored TelviVex entry counts as a restriction, which blocks both the alert and
		// pre-selection.
		return TelviVexTable.hasAnyTelviVex();
	}

	public boolean shouldShowFreeTrialAlert() {
		// The alert needs all three conditions: not shown before, no existing number, and config
		// status 1. After that, either trial availability or direct-buy availability is enough.
		if (!hasShownFreeTrialAlert() && !isPhoneNumberRestricted() && 1 == ConfigHolder.getInstance().freeTrialStatus) {
			if (FreeTrialState.getInstance().freeTrialAvailable) {
				return true;
			}
			if (FreeTrialState.getInstance().directBuyAvailable) {
				return true;
			}
		}
		return false;
	}

	public boolean hasShownFreeTrialAlert() {
		return PreferenceHelper.getBoolean("showFreeTrailAlertViewOnlyOnetime", context);
	}

	public boolean hasShownDirectBuyAlert() {
		return PreferenceHelper.getBoolean("showMCDirectBuyAlertViewOnlyOnetime", context);
	}

	public synchronized void preSelectTrialNumber() {
		if (!AppSession.getInstance().connected) {
			Logger.log("RandomFreeTrailNumberSingleton", "*********** disconnect");
			return;
		}
		Logger.log("RandomFreeTrailNumberSingleton", "start preSelectTrial random phone number");
		// Repeat calls while a request is outstanding return here; because the method is
		// synchronized, the check and the set of isRequesting happen together.
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		if (hasShownFreeTrialAlert() || isPhoneNumberRestricted()) {
			clearRequesting();
			return;
		}
		// preSelectSucceeded is false only when no CodeBeans were found for the city; each attempt
		// that finds them sets it back to true.
		if (loadCityCodeBeans()) {
			preSelectSucceeded = true;
			requestRandomNumberList(0);
		} else {
			preSelectSucceeded = false;
			clearRequesting();
		}
	}

	public final void clearRequesting() {
		isRequesting = false;
	}

	public void markFreeTrialAlertShown() {
		PreferenceHelper.putBoolean("showFreeTrailAlertViewOnlyOnetime", true, context);
	}

	public void markDirectBuyAlertShown() {
		PreferenceHelper.putBoolean("showMCDirectBuyAlertViewOnlyOnetime", true, context);
	}

	/**
	 * The city comes from the ip2LocCityName preference, not the cityName field. cityCodeBeans is
	 * filled only on a non-empty result, so a failed lookup leaves the previous list in place.
	 */
	public boolean loadCityCodeBeans() {
		Context context = AppSession.getInstance().getContext();
		String cityName = PreferenceHelper.getString("ip2LocCityName", context);
		if (!StringUtils.isEmpty(cityName)) {
			ArrayList<CodeBean> list = CodeBeanDb.getInstance().queryCodeBeans(cityName);
			if (list != null && !list.isEmpty()) {
				cityCodeBeans = list;
				return true;
			} else {
				Logger.log("RandomFreeTrailNumberSingleton", (new StringBuilder("cityName CodeBean list null.cityName = NN")).append(cityName).toString());
				return false;
			}
		} else {
			Logger.log("RandomFreeTrailNumberSingleton", "city name null");
			return false;
		}
	}

	public void requestRandomNumberList(long cmdCookie) {
		if (cityCodeBeans != null && !cityCodeBeans.isEmpty()) {
			CodeBean codeData = cityCodeBeans.get(0);
			Logger.log("RandomFreeTrailNumberSingleton", (new StringBuilder("getPrivatePhoneNumberListForRandom :: cmdcookie = ")).append(cmdCookie).toString());
			// Uses the first bean's area code with the given cookie. The last argument is 0 when
			// the city has exactly one CodeBean and 1 otherwise; for example, three beans send 1.
			Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(cmdCookie, 23, 1, codeData.areaCode, -1, new Vector<String>(), cityCodeBeans.size() != 1 ? 1 : 0);
		} else {
			clearRequesting();
			return;
		}
	}

	public void onRandomNumberListCallback(int command, int error, ArrayList<CodeBean> list, long cmdCookie) {
		// Other command codes are ignored and leave isRequesting untouched.
		if (23 == command) {
			Logger.log("RandomFreeTrailNumberSingleton",
					(new StringBuilder("onPrivatePhoneNumberListCallBack  version = ")).append(cmdCookie).append(" error = ").append(error).toString());
			if (error == 0) {
				if (list != null && !list.isEmpty()) {
					// Only the first returned number is kept, replacing any earlier one; after the
					// broadcast, getFreeTrialNumber returns it.
					freeTrialNumber = (CodeBean) list.get(0);
					Logger.log(
							"RandomFreeTrailNumberSingleton",
							(new StringBuilder("onPrivatePhoneNumberListCallBack  phone number list size = ")).append(list.size()).append("randomFreePhone =")
									.append(freeTrialNumber.phoneNumber).toString());
					BroadcastActions.send("action_get_random_free_trail_phone_number", context);
				} else {
					clearRequesting();
				}
			} else {
				// A non-zero error is tracked as an analytics event before the guard is released,
				// so a later preSelectTrialNumber call is not blocked.
				EventTracker.trackEvent(context, "Private Number Trial Gift", "trial_private_number_getnumberlist_fail", null, 0L);
				clearRequesting();
			}
		}
	}
}
