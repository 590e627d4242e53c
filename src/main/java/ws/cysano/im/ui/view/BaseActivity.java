package ws.cysano.im.ui.view;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends FragmentActivity {
    /** Whether one of the app's screens is in the foreground. */
    public static boolean active = false;
}
