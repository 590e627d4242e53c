/*
 * Gates a single background pre-selection of numbers. startPreSelect clears the static
 * preSelectEnabled flag and starts a RandomNumberRequestTask. That task sets the flag back only
 * when a cached code list already exists; otherwise enablePreSelect must be called before another
 * run can start. getPreSelectAreaCode maps the ip2LocCityName preference to the area code of the
 * first matching CodeBean.
 */
package app.telvivex.random;

import android.content.Context;

import java.util.ArrayList;

import app.telvivex.db.CodeBeanDb;
import app.telvivex.db.PreferenceHelper;
import app.model.AppSession;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.im.telvivex.bean.CodeBean;

public class PreSelectHelper {

	public static boolean preSelectEnabled = true;

	public PreSelectHelper() {
	}

	public static int getPreSelectAreaCode() {
		Context context = AppSession.getInstance().getContext();
		String cityName = PreferenceHelper.getString("ip2LocCityName", context);
		int areaCode = 0;
		if (!StringUtils.isEmpty(cityName)) {
			ArrayList<CodeBean> list = CodeBeanDb.getInstance().queryCodeBeans(cityName);
			if (list != null && !list.isEmpty()) {
				areaCode = ((CodeBean) list.get(0)).areaCode;
				Logger.log("PreSelectPhoneNumber", (new StringBuilder("cityName areaCode= ")).append(areaCode).toString());
			} else {
				Logger.log("PreSelectPhoneNumber", (new StringBuilder("cityName CodeBean list null.cityName = NN")).append(cityName).toString());
			}
		} else {
			Logger.log("PreSelectPhoneNumber", "cityName null");
		}
		// Stays 0 when the city name is empty or has no CodeBeans, and that 0 is then sent as the
		// area code.
		return areaCode;
	}

	public static void enablePreSelect() {
		preSelectEnabled = true;
	}

	/**
	 * Synchronized, so two callers cannot both see the flag as true and start two threads.
	 */
	public static synchronized void startPreSelect(boolean randomfirst) {
		if (!preSelectEnabled) {
			return;
		} else {
			preSelectEnabled = false;
			(new Thread(new RandomNumberRequestTask())).start();
			return;
		}
	}
}
