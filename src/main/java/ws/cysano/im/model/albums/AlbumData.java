package ws.cysano.im.model.albums;

import android.os.Parcel;
import android.os.Parcelable;

/** A photo or video of an album. */
public class AlbumData implements Parcelable {
    public int id;
    /** The file and, for a video, its length. */
    public String path;
    public String filePath;
    public String title;
    public String duration;
    /** The album it belongs to, its kind of media, hidden (1) or not, and the user who took it. */
    public int category;
    public int mediaType;
    public int status;
    public int ownerId;

    public AlbumData() {
    }

    protected AlbumData(Parcel in) {
        id = in.readInt();
        path = in.readString();
        filePath = in.readString();
        title = in.readString();
        duration = in.readString();
        category = in.readInt();
        mediaType = in.readInt();
        status = in.readInt();
        ownerId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(path);
        out.writeString(filePath);
        out.writeString(title);
        out.writeString(duration);
        out.writeInt(category);
        out.writeInt(mediaType);
        out.writeInt(status);
        out.writeInt(ownerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };
}
