package ws.cysano.im.ui.applockmanager;

import ws.cysano.im.ui.view.BaseActivity;

/**
 * The looks of the app lock's screen (stored as "applock_type"): a password field (types below
 * LOCK_TYPE_TALK), a talk field, or a cover that hides the input until a double tap.
 */
public class AppLockScreenActivity extends BaseActivity {
    public static final String TYPE_KEY = "applock_type";
    public static final int LOCK_TYPE_PASSWORD = 0;
    public static final int LOCK_TYPE_TALK = 1;
    public static final int LOCK_TYPE_TALK_ALT = 2;
    public static final int LOCK_TYPE_COVER = 3;
    public static final int LOCK_TYPE_COVER_ALT = 4;
}
