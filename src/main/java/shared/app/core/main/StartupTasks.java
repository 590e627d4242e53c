package shared.app.core.main;

import app.util.Logger;

/**
 * The work the main process does once at start-up, after the session exists.
 */
public class StartupTasks {

    public static void run() {
        Logger.log("StartupTasks", "startup tasks run");
    }
}
