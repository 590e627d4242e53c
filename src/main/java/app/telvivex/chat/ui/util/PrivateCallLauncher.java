package app.telvivex.chat.ui.util;

import android.app.Activity;
import android.content.Intent;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;
import ws.cysano.im.ui.telvivex.PrivateGetAPhoneNumberActivity;

/** Where a private-number conversation goes when its number cannot send. */
public class PrivateCallLauncher {
    private static Intent intent(Activity activity, Class<?> screen, String number, String contact, String text) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("phone_number", number);
        intent.putExtra("extra_dest_phone_number", contact);
        intent.putExtra("sms_content", text);
        return intent;
    }

    /** The conversation uses a number the user no longer has: the user gets one. */
    public static void handleMissingNumber(int authorityId, String number, String text, Activity activity, String contact) {
        activity.startActivity(intent(activity, PrivateGetAPhoneNumberActivity.class, number, contact, text));
    }

    /** The number expired: its plans open, to renew it. */
    public static void handleExpiredNumber(int authorityId, PhoneBean bean, String contact, String text, Activity activity) {
        CodeBean codeBean = new CodeBean();
        codeBean.phoneNumber = bean.phoneNumber;
        codeBean.countryCode = bean.countryCode;
        codeBean.areaCode = bean.areaCode;
        codeBean.numberSource = bean.numberSource;
        activity.startActivity(intent(activity, PrivateSelectPackageActivity.class, bean.phoneNumber, contact, text)
                .putExtra("code_bean", codeBean).putExtra("is_renew", true));
    }

    public static void showNoPlanDialog(int authorityId, PhoneBean bean, String contact, String text, Activity activity) {
        handleExpiredNumber(authorityId, bean, contact, text, activity);
    }

    public static void showNoPlanDialog(int authorityId, String number, String text, Activity activity, String contact) {
        handleMissingNumber(authorityId, number, text, activity, contact);
    }
}
