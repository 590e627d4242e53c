package app.im.core.util;

import ws.cysano.im.telvivex.bean.PhoneBean;

/** Choosing an own private number. */
public class PhoneSelectUtil {
    /** Whether the user picks which own number to use: when there is more than one. */
    public static boolean shouldSelectNumber(int numberCount, PhoneBean current, String use) {
        return numberCount > 1;
    }
}
