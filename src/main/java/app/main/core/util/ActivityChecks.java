package app.main.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.util.PriceFormatter;
import app.util.ToastUtils;
import ws.cysano.cmn.R;
import app.telvivex.handlers.PhoneEntryHandler;
import app.ui.listeners.StateCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

/**
 * Checks and orderings the screens share.
 */
public class ActivityChecks {

    /** A restricted account (the vault edition) is told so, and true is returned. */
    public static boolean promptIfRestricted(Activity activity) {
        if (!AppEnvironment.isRestricted(activity)) {
            return false;
        }
        app.util.DialogHelper.showRestrictedDialog(activity);
        return true;
    }

    /**
     * Records the number of codeBean as the user's, bought with this payment (product, payment id
     * and way, coupon, plan) and in this status; for a renewal or without a number it sets the
     * status of the number that payment bought.
     */
    public static void checkActivity(String userId, CodeBean codeBean, long tradeNo, String productId, String paymentId,
            int payWay, String couponId, int planId, int status, boolean isRenew) {
        if (codeBean == null || isRenew) {
            TelviVexTable.updatePhoneStatus(userId, tradeNo, status, planId, couponId, productId, paymentId, payWay);
            return;
        }
        PhoneBean phone = new PhoneBean();
        phone.phoneNumber = codeBean.phoneNumber;
        phone.countryCode = codeBean.countryCode;
        phone.areaCode = codeBean.areaCode;
        phone.providerId = codeBean.providerId;
        phone.tradeNo = tradeNo;
        phone.productId = productId;
        phone.paymentId = paymentId;
        phone.payWay = payWay;
        phone.couponId = couponId;
        phone.planId = planId;
        phone.status = status;
        TelviVexTable.savePhoneBean(userId, phone);
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+");
    }

    /** Primary numbers first; the order is otherwise kept. */
    public static void sortPrimaryFirst(List<PhoneBean> phones) {
        Collections.sort(phones, new Comparator<PhoneBean>() {
            public int compare(PhoneBean a, PhoneBean b) {
                return Boolean.compare(b.primaryFlag, a.primaryFlag);
            }
        });
    }

    /** The key a name sorts by. */
    public static String getPinyin(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    /** By sort key, in the order of Chinese names (pinyin) and letters. */
    public static void sortByName(List<PhoneBean> phones) {
        final Collator collator = Collator.getInstance(Locale.CHINESE);
        Collections.sort(phones, new Comparator<PhoneBean>() {
            public int compare(PhoneBean a, PhoneBean b) {
                return collator.compare(String.valueOf(a.pinyin), String.valueOf(b.pinyin));
            }
        });
    }

    public static void sortByStatus(List<PhoneBean> phones) {
        Collections.sort(phones, new Comparator<PhoneBean>() {
            public int compare(PhoneBean a, PhoneBean b) {
                return Integer.compare(a.status, b.status);
            }
        });
    }

    /** Sends the number's name and primary flag, as stored here, to the server. */
    public static void checkBean(PhoneBean phone, String displayName, long cookie, int tag) {
        TelviVexSettingParam param = new TelviVexSettingParam();
        param.phoneNumber = phone.phoneNumber;
        param.displayName = displayName;
        param.primaryFlag = phone.primaryFlag ? 1 : 0;
        Jucore.getInstance().getVirtualNumberInst().TelviVexSetting(cookie, tag, param);
    }

    public static boolean isValidPath(String path) {
        return path != null && new File(path).exists();
    }

    /** The bytes of the files in the folder and its subfolders; 0 when it doesn't exist. */
    public static long getFolderSize(String path) {
        File[] files = new File(path).listFiles();
        long size = 0;
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f.getPath()) : f.length();
            }
        }
        return size;
    }

    public static boolean isDigitsOnly(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** Hides the soft keyboard the view's window shows. */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Three digits: an area code. */
    public static boolean isAreaCode(String text) {
        return text != null && text.matches("[0-9]{3}");
    }

    /** The sign a dialled number may begin with. */
    public static boolean isPrefixChar(char c) {
        return c == '+';
    }

    /** A search begins with a digit (an area code) or a letter (a city or state). */
    public static boolean isAllowedFirstChar(char c) {
        return Character.isDigit(c) || Character.isLetter(c);
    }

    public static boolean isLetter(char c) {
        return Character.isLetter(c);
    }

    public static boolean hasNonLetter(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isLetter(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** A city's name as the lists show it: each word capitalised, e.g. "SAN JOSE" as "San Jose". */
    public static String normalizeCityName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String word : name.trim().toLowerCase(Locale.ROOT).split(" ")) {
            if (!word.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }

    /** A number to call: 3 to 15 digits. */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.matches("\\d{3,15}");
    }

    /** A call is already running, so no other may start. */
    public static boolean isCallBlocked(android.content.Context context) {
        return kexin.app.core.model.KexinData.getInstance().getCallState().inCall;
    }

    /** A number as its country writes it, e.g. 4155550123 of country 1 as (415) 555-0123. */
    public static String formatNumber(String number, int countryCode) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(number, util.getRegionCodeForCountryCode(countryCode)),
                    PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (NumberParseException | NullPointerException e) {
            return number;
        }
    }

    /** The user holds as many numbers as the list allows: no other may be got. */
    public static boolean isDisabled(PrivatePhoneNumberManagerActivity activity) {
        return activity.adapter.getCount() >= activity.maxCount;
    }

    /** Tells the user that the list shows the numbers as last stored, while the server is asked. */
    public static void showNotice(Activity activity) {
        ToastUtils.show(activity, R.string.private_number_list_notice);
    }

    /** The server's message about a number that is not usable yet. */
    public static void showStatusMessage(Activity activity, String message) {
        AlertDialogBuilder alert = new AlertDialogBuilder(activity);
        alert.setTitle(R.string.info);
        alert.setMessage(message == null ? "" : message);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();
    }

    /** A screen that is gone or going starts no purchase. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /** What an order does to the number: a renewal of it, or an order of a new one. */
    public static String buildOrderAction(CodeBean codeBean, boolean isRenew) {
        return (isRenew ? "renew:" : "order:") + (codeBean == null ? "" : codeBean.phoneNumber);
    }

    /** The handler a number screen takes the client's replies on, carrying the number. */
    public static PhoneEntryHandler createPhoneHandler(String userId, Context context, StateCallback callback,
            CodeBean codeBean, boolean isRenew, String name) {
        PhoneEntryHandler handler = new PhoneEntryHandler();
        handler.setNumber(codeBean.phoneNumber);
        handler.setName(name);
        return handler;
    }

    /** Whether the user may not buy now: while the lock screen is up. */
    public static boolean isBlocked(android.content.Context context) {
        return client.app.core.util.SystemLockUtil.isLocked(context);
    }

    /** Whether a call runs, so another cannot start. */
    public static boolean isBusy(android.content.Context context) {
        return kexin.app.core.model.KexinData.getInstance().getCallState().inCall;
    }

    /** Whether the number cannot text now: expired, or without one. */
    public static boolean isNumberUnavailable(android.content.Context context, PhoneBean phone) {
        return phone == null || phone.isExpired();
    }

    /** Opens the plans of the number, to refill it. */
    public static void openRefill(android.app.Activity activity, PhoneBean phone) {
        app.telvivex.chat.ui.util.PrivateCallLauncher.handleExpiredNumber(0, phone, null, null, activity);
    }

    /**
     * The user's first number fit to reach the number ("query_min" to call it, "query_text" to
     * text it), or null when none is.
     */
    public static PhoneBean pickPhone(Context context, String queryType, int requestCode, String number, String from) {
        List<PhoneBean> phones = TelviVexTable.queryPhoneNumbers(String.valueOf(AppSession.getInstance().getUserId()), queryType);
        return phones.isEmpty() ? null : phones.get(0);
    }

    /** The gift's payment, as the web pay page is told of it: for the friend it is given to. */
    public static String getPayId(String receiverUserId) {
        return "gift:" + receiverUserId;
    }

    /** A price as the screens show it, in two decimals: 7.99. */
    public static String formatPrice(float price) {
        return PriceFormatter.format(price);
    }

    /** The gift of that product is still being paid. */
    public static void showPendingDialog(Activity activity, int payMethod) {
        showMessage(activity, R.string.gift_pending_notice);
    }

    /** The friend already has premium features: there is nothing to give. */
    public static void showAlreadyPremium(Activity activity) {
        showMessage(activity, R.string.gift_friend_has_premium);
    }

    /** The gift's order was refused. */
    public static void showOrderError(Activity activity) {
        showMessage(activity, R.string.gift_order_error);
    }

    private static void showMessage(Activity activity, int messageId) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setMessage(messageId);
        dialog.setPositiveButton(R.string.ok, null);
        dialog.show();
    }

    /** A screen that is gone or going: nothing is shown over it. */
    public static boolean isActivityUnavailable(android.app.Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
