package app.model.privatemsg;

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

    /** Whether the number belongs to the country of that calling code. */
    public static boolean matchesCountry(String number, Short countryCode) {
        return app.model.phone.country.CountryCodeChecker.isValidNumber(countryCode + number);
    }
}
