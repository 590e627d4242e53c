package app.main.core.model.connection;

import app.core.main.model.ConnectionManager;

/** Drops the connection state when the app exits. */
public class ConnectionCleaner {
    public void clean() {
        ConnectionManager.getInstance().connected = false;
    }
}
