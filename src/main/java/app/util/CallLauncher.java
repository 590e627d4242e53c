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

    /** Where the user is: the country of the device settings. */
    public static class LocaleInfo {
        public String countryCode;
    }

    public static LocaleInfo getLocaleInfo(Context context) {
        LocaleInfo info = new LocaleInfo();
        info.countryCode = java.util.Locale.getDefault().getCountry();
        return info;
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** A text message through the device; the message is marked sent once handed over. */
    public static void sendSms(String number, String text, long messageId, Context context) {
        android.telephony.SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
        app.telvivex.db.MessageSender.update(context, messageId, 0, "isReadedFlag");
    }

    /** Calls the friend through the app. */
    public static void startCall(android.app.Activity activity, ws.cysano.im.model.friends.Friend friend, String name) {
        android.content.Intent intent = new android.content.Intent(activity, ws.cysano.im.ui.telvivex.PrivateCallActivity.class);
        intent.putExtra("friendUserId", friend.userId);
        intent.putExtra("friendName", name);
        activity.startActivity(intent);
    }
}
