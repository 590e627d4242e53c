package app.core.main.model.root;

/** The app root key handed to the application at start-up; none until an account sets one. */
public class AppRootHolder {
    public static byte[] bytes;
}
