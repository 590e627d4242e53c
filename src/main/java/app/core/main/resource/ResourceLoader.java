package app.core.main.resource;

/** Start-up step that loads the app's resources. */
public class ResourceLoader {
    public static boolean loaded;

    public static void load() {
        loaded = true;
    }
}
