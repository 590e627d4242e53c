package ws.cysano.im.model.albums;

/**
 * A picture the lock screen shows: type 1 a built-in drawable named in path, 2 or 4 a file at
 * path, otherwise the album bucketId.
 */
public class LockScreenData {
    public int type;
    public String path;
    public String bucketId;
}
