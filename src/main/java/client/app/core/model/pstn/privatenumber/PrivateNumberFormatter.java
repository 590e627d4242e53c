package client.app.core.model.pstn.privatenumber;

import client.app.core.ui.chat.phone.PhoneNumberUtil;

/** Private numbers. */
public class PrivateNumberFormatter {
    /** A private number as the phone network takes it: "countryCode|number". */
    public static String format(String number) {
        String code = PhoneNumberUtil.getCountryCode(number);
        return code + "|" + number.substring(Math.min(code.length(), number.length()));
    }
}
