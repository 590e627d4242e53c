package app.main.core.model.guide;

import app.model.AppSession;
import app.telvivex.db.PreferenceHelper;

/**
 * The private-number guide page, shown once.
 */
public class PrivateNumberGuide {
    public static final String SHOWN_KEY = "privateNumberGuideShown";

    public static boolean shouldShowGuide() {
        return !PreferenceHelper.getBoolean(SHOWN_KEY, AppSession.getInstance().getContext());
    }
}
