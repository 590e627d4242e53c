package app.model.privatemsg;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import app.model.phone.country.CountryCodeChecker;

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

    public static boolean isSupportedInCountry(String number, short countryCode) {
        return matchesCountry(number, countryCode);
    }

    /** A number stored with its country code, in the international format ("+1 202-555-0123"). */
    public static String formatPhoneNumber(String phoneNumber) {
        PhoneNumber parsed = app.model.phone.country.CountryCodeChecker.parse(phoneNumber);
        return parsed == null ? phoneNumber
                : PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /** The number without spaces, dashes or brackets: digits, with a leading '+' kept. */
    public static String formatNumber(String number) {
        return number == null ? "" : number.replaceAll("[^0-9+]", "").replaceAll("(?<!^)\\+", "");
    }

    /** Numbers of the countries private numbers serve (North America and the multi-country ones). */
    public static boolean isSupportedNumber(String number) {
        String code = getCountryCode(number);
        return code.equals("1") || isMultiCountry(Integer.parseInt(code));
    }

    /** The calling code of the number written with it, "0" when it has none. */
    public static String getCountryCode(String number) {
        PhoneNumber parsed = number != null && number.startsWith("+") ? CountryCodeChecker.parse(number) : null;
        return parsed == null ? "0" : String.valueOf(parsed.getCountryCode());
    }
}
