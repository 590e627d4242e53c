package app.main.core.model;

/** Holds the signed-in account while the app runs. */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    public long accountId;

    public static AccountManager getInstance() {
        return instance;
    }

    /** Forgets the account when the app exits. */
    public void release() {
        accountId = 0;
    }
}
