package app.main.core.model.privatenumber;

/**
 * Names of stored flags and actions.
 */
public class ActionNames {
    /** Set once the lock screen's first-use notice has been shown. */
    public static final String LOCKOUT_PREF = "lockoutFirstRun";
    /** Set once the vault tab has been used; its guide page then stays closed. */
    public static final String VAULT_VISITED = "vaultVisited";
    public static final String RESTORE_STARTED = "cloudRestoreStarted";

    /** Set when the number flow is to go back to the screen it started from. */
    public static boolean jumpClearTop;
    /** The app offers one number only: back from a number leads to getting one, not to the list. */
    public static boolean singleNumberMode;

    /** The flow a number is being got in; how the screens go on once it is saved. */
    public static String currentSource = "";
    public static final String numberSource = "number";
    public static final String returnSource = "return";
    public static final String dialogSource = "dialog";
    public static final String dialogSourceAlt = "dialogAlt";
    public static final String dialogSourceExtra = "dialogExtra";

    /** The main screen's tab to open (extra) and its values: conversations, settings, friends, calls. */
    public static final String tabKey = "tab";
    public static final int defaultTab = 0;
    public static final int optionTab = 3;
    public static final int returnTab = 1;
    public static final int numberTab = 4;
    /** The number the main screen is to show (extra). */
    public static final String phoneNumberKey = "phone_number";

    /** What the main screen is to do on a number just got (extra) and its values. */
    public static final String PRIVATE_IN_ACTION = "private_in_action";
    public static final String PRIVATE_BIND = "private_bind";
    public static final String PRIVATE_SHOW_PHONE = "private_show_phone";
    public static final String PHONENUMBER = "phone_number";
    /** Open the dial pad for the own number in EXTRA_LOCAL_NUMBER (none: the dial button's choice). */
    public static final String ACTION_DIAL_LOCAL_NUMBER = "ws.cysano.im.model.constant.ACTION_DIAL_LOCAL_NUMBER";
    public static final String EXTRA_LOCAL_NUMBER = "localNumber";
    /** Where the private-number manager was last opened from. */
    public static String entrySource;
    public static final String SOURCE_MORE = "more";
    /** Write a new message: opens the friend chooser of the conversations tab. */
    public static final String COMPOSE_MESSAGE = "ws.cysano.im.model.constant.COMPOSE_MESSAGE";
    /** The conversations tab's guide has been offered once. */
    public static final String CHAT_GUIDE_SHOWN = "chatGuideShown";
}
