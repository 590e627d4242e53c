package app.ui.guide;

/** Intent extras handed between the start-up screens. */
public class IntentKeys {
    /** The route code that makes the welcome screen show one start-up dialog instead of starting. */
    public static final String EXTRA_ACTION_CODE = "routeCode";
}
