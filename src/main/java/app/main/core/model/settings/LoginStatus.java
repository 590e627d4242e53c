package app.main.core.model.settings;

/** Sign-in state kept for the settings: whether no logout has happened yet. */
public class LoginStatus {
    public boolean firstLogout;
}
