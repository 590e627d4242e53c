/*
 * Runs on the thread started by PreSelectHelper.startPreSelect. If AppSession already holds a
 * non-empty cached code list, it re-enables pre-selection and stops. Otherwise it sends command 1
 * for the pre-selected area code with an empty number vector.
 */
package app.telvivex.random;

import java.util.List;
import java.util.Vector;

import app.model.AppSession;

import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;

public final class RandomNumberRequestTask implements Runnable {

	@Override
	public void run() {
		List<CodeBean> list = AppSession.getInstance().cachedCodeList;
		if (list != null && !list.isEmpty()) {
			PreSelectHelper.preSelectEnabled = true;
			return;
		}
		int areaCode = PreSelectHelper.getPreSelectAreaCode();
		Vector<String>	freephoneNums = new Vector<String>();
		Jucore.getInstance().getVirtualNumberInst().RequestTelviVex(0, 1, 1, areaCode, -1, freephoneNums, 0);
	}
}
