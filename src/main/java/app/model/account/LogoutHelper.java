package app.model.account;

/** Whether the user has chosen to sign out of the stored account. */
public class LogoutHelper {
    private static final LogoutHelper instance = new LogoutHelper();
    private boolean logout;

    public static LogoutHelper getInstance() {
        return instance;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

}
