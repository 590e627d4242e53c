package app.aeskey.sync;

/** Whose vault the cloud sync works on: set for the signed-in account when the vault opens. */
public class CloudSyncHelper {
    public static long userId;
    public static boolean loaded;

    public static void initForUser(long userId) {
        if (CloudSyncHelper.userId != userId) {
            CloudSyncHelper.userId = userId;
            loaded = false;
        }
    }

    public static void loadForUser(long userId) {
        loaded = CloudSyncHelper.userId == userId;
    }
}
