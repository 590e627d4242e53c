package app.model.privatemsg;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

/**
 * Rules of multi-country private numbers: a number of one of these countries calls only within
 * its own country.
 */
public class PrivateMsgUtil {
    public static final int[] MULTI_COUNTRY_CODES = {44, 34, 42, 46, 31};

    public static boolean isMultiCountry(int countryCode) {
        for (int code : MULTI_COUNTRY_CODES) {
            if (code == countryCode) {
                return true;
            }
        }
        return false;
    }

    /** Emergency and service numbers (such as 112 or 999), which any number may call. */
    public static boolean isSpecialNumber(String number) {
        return number != null && number.length() == 3;
    }

    /** The sender shown for a voicemail: the caller's number it is filed under, formatted. */
    public static String resolveSender(String reuseResId) {
        return app.model.phone.country.CountryCodeChecker.formatNumber(reuseResId);
    }

    /** Whether the number belongs to the country of that calling code. */
    public static boolean matchesCountry(String number, Short countryCode) {
        return app.model.phone.country.CountryCodeChecker.isValidNumber(countryCode + number);
    }

    /** A number stored with its country code, in the international format ("+1 202-555-0123"). */
    public static String formatPhoneNumber(String phoneNumber) {
        PhoneNumber parsed = app.model.phone.country.CountryCodeChecker.parse(phoneNumber);
        return parsed == null ? phoneNumber
                : PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }
}
