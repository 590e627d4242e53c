package app.core.main.model;

/** Start-up step that loads the app's feature modules. */
public class ModuleLoader {
    public static boolean loaded;

    public static void load() {
        loaded = true;
    }
}
