package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;

import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;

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

    /** Calls the friend through the app: the call screen calls the friend's id, as the conversation addresses it (no country). */
    public static void startCall(android.app.Activity activity, ws.cysano.im.model.friends.Friend friend, String name) {
        android.content.Intent intent = new android.content.Intent(activity, ws.cysano.im.ui.telvivex.PrivateCallActivity.class);
        intent.putExtra("phoneNumber", String.valueOf(friend.userId));
        intent.putExtra("targetCountryCode", "0");
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    /** Opens the conversation with the user. */
    public static void launch(Context context, long userId) {
        context.startActivity(new Intent(context, ChatListViewActivity.class).putExtra("groupId", String.valueOf(userId)));
    }

    /** Opens the text conversation with the number, sent from the private number localNumber. */
    public static void launch(Context context, String number, String localNumber, String name) {
        context.startActivity(new Intent(context, ChatListViewActivity.class).putExtra("groupType", 10).putExtra("groupId", number)
                .putExtra("myVirtualNumber", Long.parseLong(localNumber)).putExtra("contactVirtualNumberName", name));
    }

    public static void openLocal(Context context, String number, String localNumber, String name) {
        launch(context, number, localNumber, name);
    }

    public static void openInternational(Context context, String number, String localNumber, String name) {
        launch(context, "+" + number.replaceFirst("^\\+", ""), localNumber, name);
    }

    /** Calls the number from the private number. */
    public static void callWithNumber(PhoneBean localPhone, Context context, String number) {
        Intent intent = new Intent(context, PrivateCallActivity.class);
        intent.putExtra("phoneNumber", number);
        intent.putExtra("localNumber", localPhone.phoneNumber);
        intent.putExtra("localCountryCode", String.valueOf(localPhone.countryCode));
        context.startActivity(intent);
    }

    /** Opens the phone's dialler with the number, to call it from the SIM. */
    public static void dial(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** Opens the phone's messaging app to text the number from the SIM. */
    public static void open(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
    }

    public static void sendSms(String number, String text, Context context) {
        invite(context, Collections.singletonList(number), text);
    }

    /** Opens the phone's messaging app with the text to the numbers. */
    public static void invite(Context context, List<String> numbers, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + String.join(";", numbers)));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }
}
