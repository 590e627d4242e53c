package app.util;

import java.util.Locale;

/**
 * A price as the plan cards show it, with two decimals: 4.5 as "4.50".
 */
public class PriceFormatter {

    public static String format(float price) {
        return String.format(Locale.US, "%.2f", price);
    }
}
