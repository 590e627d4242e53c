package ws.cysano.im.telvivex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneInfoCanApply;

/**
 * A number offered for ordering, as the screens pass it on: the server's offer and the name and
 * flags the user gives it.
 */
public class CodeBean extends PrivatePhoneInfoCanApply implements Parcelable {
    public String displayName;
    public String privateDisplayName;
    public int numberSource;
    public int freeChance;
    public int rank;
    public boolean primaryFlag;
    public boolean isPrimary;
    public boolean isPrettyNumber;
    public boolean isPremiumNumber;

    public CodeBean() {
    }

    /** The number as the user dials it in its country, e.g. (415) 555-0123. */
    public String getFormattedNumber() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse("+" + phoneNumber, "ZZ"), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (NumberParseException | NullPointerException e) {
            return phoneNumber;
        }
    }

    public boolean hasPackageService() {
        return packageServiceId != null && !packageServiceId.isEmpty();
    }

    protected CodeBean(Parcel in) {
        phoneNumber = in.readString();
        countryCode = in.readInt();
        areaCode = in.readInt();
        isoCountryName = in.readString();
        country = in.readString();
        cityName = in.readString();
        category = in.readInt();
        phoneType = in.readInt();
        providerId = in.readInt();
        packageServiceId = in.readString();
        specialNumber = in.readInt() != 0;
        trialCount = in.readInt();
        canSelectPackage = in.readInt() != 0;
        displayName = in.readString();
        privateDisplayName = in.readString();
        numberSource = in.readInt();
        freeChance = in.readInt();
        rank = in.readInt();
        primaryFlag = in.readInt() != 0;
        isPrimary = in.readInt() != 0;
        isPrettyNumber = in.readInt() != 0;
        isPremiumNumber = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phoneNumber);
        out.writeInt(countryCode);
        out.writeInt(areaCode);
        out.writeString(isoCountryName);
        out.writeString(country);
        out.writeString(cityName);
        out.writeInt(category);
        out.writeInt(phoneType);
        out.writeInt(providerId);
        out.writeString(packageServiceId);
        out.writeInt(specialNumber ? 1 : 0);
        out.writeInt(trialCount);
        out.writeInt(canSelectPackage ? 1 : 0);
        out.writeString(displayName);
        out.writeString(privateDisplayName);
        out.writeInt(numberSource);
        out.writeInt(freeChance);
        out.writeInt(rank);
        out.writeInt(primaryFlag ? 1 : 0);
        out.writeInt(isPrimary ? 1 : 0);
        out.writeInt(isPrettyNumber ? 1 : 0);
        out.writeInt(isPremiumNumber ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CodeBean> CREATOR = new Creator<CodeBean>() {
        @Override
        public CodeBean createFromParcel(Parcel in) {
            return new CodeBean(in);
        }

        @Override
        public CodeBean[] newArray(int size) {
            return new CodeBean[size];
        }
    };
}
