package app.model.phone.country;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import app.model.privatemsg.PrivateMsgUtil;

/**
 * The countries of private numbers. North American (+1) and multi-country numbers have their own
 * rules; the numbers of any other country are regional: they call any country and their numbers
 * are checked against that country's numbering plan.
 */
public class CountryCodeChecker {

    public static boolean isRegionalCountry(int countryCode) {
        return countryCode != 1 && !PrivateMsgUtil.isMultiCountry(countryCode);
    }

    /** The number, with its country code, parsed; null when it can't be. */
    public static PhoneNumber parse(String number) {
        try {
            return PhoneNumberUtil.getInstance().parse(number.startsWith("+") ? number : "+" + number, null);
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** The calling code the number starts with, or 0 when it can't be parsed. */
    public static int getCountryCode(String number) {
        PhoneNumber parsed = parse(number);
        return parsed == null ? 0 : parsed.getCountryCode();
    }

    /** A calling code of a country that numbers are known in. */
    public static boolean isSupportedCountry(int countryCode) {
        return PhoneNumberUtil.getInstance().getSupportedCallingCodes().contains(countryCode);
    }

    /** The number, with its country code, as it is shown: "12025550123" as "+1 202-555-0123". */
    public static String formatNumber(String number) {
        PhoneNumber parsed = parse(number);
        return parsed == null ? number
                : PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    public static boolean isValidNumber(String number) {
        PhoneNumber parsed = parse(number);
        return parsed != null && PhoneNumberUtil.getInstance().isValidNumber(parsed);
    }

    public static boolean isMcCountryCode(int countryCode) {
        return PrivateMsgUtil.isMultiCountry(countryCode);
    }

    /** North American numbers, the ones private numbers text as local numbers. */
    public static boolean isLocal(int countryCode) {
        return countryCode == 1;
    }
}
