package ws.cysano.im.model.albums;

import android.os.Parcel;
import android.os.Parcelable;

/** A photo or video of the device gallery. */
public class VisibleAlbumData implements Parcelable {
    public String path;
    public String filePath;
    public int duration;

    public VisibleAlbumData() {
    }

    protected VisibleAlbumData(Parcel in) {
        path = in.readString();
        filePath = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(path);
        out.writeString(filePath);
        out.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VisibleAlbumData> CREATOR = new Creator<VisibleAlbumData>() {
        @Override
        public VisibleAlbumData createFromParcel(Parcel in) {
            return new VisibleAlbumData(in);
        }

        @Override
        public VisibleAlbumData[] newArray(int size) {
            return new VisibleAlbumData[size];
        }
    };
}
