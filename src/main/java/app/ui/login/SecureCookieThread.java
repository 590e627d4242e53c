package app.ui.login;

import android.content.Context;

import app.main.core.model.backup.RestoreHelper;
import app.main.core.model.user.UserInfo;
import app.util.CookieStore;

/** With the secure cookie set, asks the cloud for the account's tokens, off the main thread. */
public class SecureCookieThread extends Thread {
    private final Context context;
    private final String email;

    public SecureCookieThread(Context context, UserInfo account, String email) {
        this.context = context;
        this.email = email;
    }

    @Override
    public void run() {
        new RestoreHelper(context, null, email).requestToken(CookieStore.getRandomKey(context));
    }
}
