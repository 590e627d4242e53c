package ws.cysano.im.telvivex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import ws.cysano.im.JucoreAdp.Types.DataStructs.VirtualProduct;

/**
 * A product of the server's list as the screens receive it in the product-list broadcast.
 */
public class VirtualProductBean extends VirtualProduct implements Parcelable {

    public VirtualProductBean(VirtualProduct p) {
        productId = p.productId;
        subject = p.subject;
        price = p.price;
        currency = p.currency;
        minutes = p.minutes;
        texts = p.texts;
        expiration = p.expiration;
    }

    protected VirtualProductBean(Parcel in) {
        productId = in.readString();
        subject = in.readString();
        price = in.readFloat();
        currency = in.readString();
        minutes = in.readInt();
        texts = in.readInt();
        expiration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(productId);
        out.writeString(subject);
        out.writeFloat(price);
        out.writeString(currency);
        out.writeInt(minutes);
        out.writeInt(texts);
        out.writeInt(expiration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VirtualProductBean> CREATOR = new Creator<VirtualProductBean>() {
        @Override
        public VirtualProductBean createFromParcel(Parcel in) {
            return new VirtualProductBean(in);
        }

        @Override
        public VirtualProductBean[] newArray(int size) {
            return new VirtualProductBean[size];
        }
    };
}
