/*
 * Keeps one lazily created manager that stores a CodeBean stamped with the time it was set, and
 * can ask the server to lock a random phone number for direct buy. The lock request goes out only
 * for credit type 1, while the free-trial alert has not yet been shown and the config's free-trial
 * status is 1.
 */
package app.telvivex.random;

import android.content.Context;

import app.model.AppSession;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.util.DateUtil;

import ws.cysano.im.JucoreAdp.CbImplement.CommonRestCall;
import ws.cysano.im.telvivex.bean.CodeBean;

public class DirectBuyNumberManager {

    public static DirectBuyNumberManager instance;
    public Context context;
    public CodeBean codeBean;
    public long lockTime;

    public DirectBuyNumberManager() {
        context = AppSession.getInstance().getContext();
    }

    public static DirectBuyNumberManager getInstance() {
        if (null == instance) {
            instance = new DirectBuyNumberManager();
        }
        return instance;

    }

    public CodeBean getCodeBean() {
        return codeBean;
    }

    public void setCodeBean(CodeBean codeBean) {
        this.codeBean = codeBean;
        // Each set overwrites the previous bean and restarts lockTime, so lockTime always reflects
        // the latest assignment.
        this.lockTime = DateUtil.now();
    }

    public void lockDirectBuyNumber(int creditType) {
        if (1 == creditType && !FreeTrialNumberManager.getInstance().hasShownFreeTrialAlert() && 1 == ConfigHolder.getInstance().freeTrialStatus) {
            CommonRestCall.randomLockPhoneNumberForDirectBuy(creditType);
        }
    }

}
