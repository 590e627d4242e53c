package app.util;

/** What a phone call needs from the device. */
public class CallLauncher {
    /** Set once the SIM card is seen ready. */
    public static boolean simReady = false;
}
