package app.model.album;

/** A vault album: type 1 holds photos, type 4 videos; the default album of each type has defaultFlag 1. */
public class AlbumInfo {
    public int id;
    public String name;
    public int type;
    public long userId;
    public int defaultFlag;
}
