package app.main.core.ui.account.entry;

import android.content.Context;
import android.content.Intent;

/** Chooses the screen that opens an account. */
public class AccountRouter {
    /** The disguised entry screen, when one is set; this build has none, so sign-in opens. */
    public static Intent getLoginIntent(Context context) {
        return null;
    }
}
