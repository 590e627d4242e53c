package app.core.main.model;

/** Tracks whether the client holds a server connection. */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    public boolean connected;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void release() {
        connected = false;
    }
}
