package app.core.main.model.consent;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;
import ws.cysano.im.ui.KexinApp;

/** Whether the user has agreed to the app's terms. */
public class ConsentManager {
    public static final String KEY = "consent_granted";
    private static final ConsentManager instance = new ConsentManager();
    /** True when the terms must be agreed to before the app is used. */
    public boolean consentRequired;

    public static ConsentManager getInstance() {
        return instance;
    }

    public boolean checkConsent() {
        return !consentRequired || PreferenceHelper.getBoolean(KEY, KexinApp.getInstance());
    }

    public void grant(Context context) {
        PreferenceHelper.putBoolean(KEY, true, context);
        consentRequired = false;
    }
}
