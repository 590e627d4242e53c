package client.app.core.ui.chat.phone;

import ws.cysano.im.JucoreAdp.Jucore;

/** Phone numbers. */
public class PhoneNumberUtil {
    /** The country calling code the number starts with, as the client library reads it. */
    public static String getCountryCode(String number) {
        return String.valueOf(Jucore.getInstance().getPhoneNumberParser().GetCountryCode(number));
    }

    public static boolean isNorthAmericanNumber(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() == 10 || (digits.length() == 11 && digits.startsWith("1"));
    }
}
