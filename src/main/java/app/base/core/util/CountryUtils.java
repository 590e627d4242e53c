package app.base.core.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Countries by their calling codes.
 */
public class CountryUtils {

    /** The region code of a calling code: "US" for 1, "GB" for 44. */
    public static String getCountryIdentifier(int countryCode) {
        return PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCode);
    }
}
