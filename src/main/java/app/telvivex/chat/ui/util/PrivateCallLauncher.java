package app.telvivex.chat.ui.util;

import android.app.Activity;
import android.content.Intent;
import ws.cysano.im.telvivex.bean.PhoneBean;

/** Where a private-number conversation goes when its number cannot send. */
public class PrivateCallLauncher {
    private static void open(Activity activity, String screen, String number, String contact, String text) {
        Intent intent = new Intent();
        intent.setClassName(activity, screen);
        intent.putExtra("phone_number", number);
        intent.putExtra("extra_dest_phone_number", contact);
        intent.putExtra("sms_content", text);
        activity.startActivity(intent);
    }

    /** The conversation uses a number the user no longer has: the user gets one. */
    public static void handleMissingNumber(int authorityId, String number, String text, Activity activity, String contact) {
        open(activity, "ws.cysano.im.ui.telvivex.PrivateGetAPhoneNumberActivity", number, contact, text);
    }

    /** The number expired: its plans open, to renew it. */
    public static void handleExpiredNumber(int authorityId, PhoneBean bean, String contact, String text, Activity activity) {
        open(activity, "ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity", bean.phoneNumber, contact, text);
    }

    public static void showNoPlanDialog(int authorityId, PhoneBean bean, String contact, String text, Activity activity) {
        handleExpiredNumber(authorityId, bean, contact, text, activity);
    }

    public static void showNoPlanDialog(int authorityId, String number, String text, Activity activity, String contact) {
        handleMissingNumber(authorityId, number, text, activity, contact);
    }
}
