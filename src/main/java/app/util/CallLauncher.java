package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CallLauncher {
    /** Set once the SIM card is seen ready. */
    public static boolean simReady = false;

    /** What the SIM card tells of itself. */
    public static class SimInfo {
        /** The SIM's country (ISO, lower case), or null without a SIM. */
        public String simCountryCode;
    }

    public static SimInfo getSimInfo(Context context) {
        SimInfo info = new SimInfo();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            info.simCountryCode = tm.getSimCountryIso();
        }
        return info;
    }
}
