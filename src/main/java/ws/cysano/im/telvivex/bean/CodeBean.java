package ws.cysano.im.telvivex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A number offered for ordering: where it is, what kind it is and who provides it. It travels
 * between the ordering screens as an intent extra.
 */
public class CodeBean implements Parcelable {
    public String phoneNumber;
    public int countryCode;
    public int areaCode;
    public String isoCountryName;
    public String country;
    public String cityName;
    public String displayName;
    public String privateDisplayName;
    public int category;
    public int phoneType;
    public int providerId;
    public String packageServiceId;
    public int numberSource;
    public int freeChance;
    public int rank;
    public int trialCount;
    public boolean primaryFlag;
    public boolean isPrimary;
    public boolean canSelectPackage;
    public boolean isPrettyNumber;
    public boolean isPremiumNumber;

    public CodeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeInt(countryCode);
        dest.writeInt(areaCode);
        dest.writeString(isoCountryName);
        dest.writeString(country);
        dest.writeString(cityName);
        dest.writeString(displayName);
        dest.writeString(privateDisplayName);
        dest.writeInt(category);
        dest.writeInt(phoneType);
        dest.writeInt(providerId);
        dest.writeString(packageServiceId);
        dest.writeInt(numberSource);
        dest.writeInt(freeChance);
        dest.writeInt(rank);
        dest.writeInt(trialCount);
        dest.writeInt(primaryFlag ? 1 : 0);
        dest.writeInt(isPrimary ? 1 : 0);
        dest.writeInt(canSelectPackage ? 1 : 0);
        dest.writeInt(isPrettyNumber ? 1 : 0);
        dest.writeInt(isPremiumNumber ? 1 : 0);
    }

    public static final Creator<CodeBean> CREATOR = new Creator<CodeBean>() {
        @Override
        public CodeBean createFromParcel(Parcel in) {
            CodeBean b = new CodeBean();
            b.phoneNumber = in.readString();
            b.countryCode = in.readInt();
            b.areaCode = in.readInt();
            b.isoCountryName = in.readString();
            b.country = in.readString();
            b.cityName = in.readString();
            b.displayName = in.readString();
            b.privateDisplayName = in.readString();
            b.category = in.readInt();
            b.phoneType = in.readInt();
            b.providerId = in.readInt();
            b.packageServiceId = in.readString();
            b.numberSource = in.readInt();
            b.freeChance = in.readInt();
            b.rank = in.readInt();
            b.trialCount = in.readInt();
            b.primaryFlag = in.readInt() != 0;
            b.isPrimary = in.readInt() != 0;
            b.canSelectPackage = in.readInt() != 0;
            b.isPrettyNumber = in.readInt() != 0;
            b.isPremiumNumber = in.readInt() != 0;
            return b;
        }

        @Override
        public CodeBean[] newArray(int size) {
            return new CodeBean[size];
        }
    };
}
