package app.util;

import android.content.Context;
import android.content.Intent;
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

    /** Opens the user's mail app with a mail to the addresses, its subject and text filled in. */
    public static void sendEmail(String[] addresses, String subject, String content, Context context) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, addresses);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(email, subject));
    }
}
