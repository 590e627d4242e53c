package kexin.app.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Data kept in memory while the app runs; released when the app exits.
 */
public class DataCache {
    private static final DataCache instance = new DataCache();
    public final Map<String, Object> items = new HashMap<>();

    public static DataCache getInstance() {
        return instance;
    }

    public void release() {
        items.clear();
    }
}
