package ws.cysano.im.JucoreAdp.Types.DataStructs;

/**
 * A number the server offers for ordering: where it is, what kind it is and who provides it.
 */
public class PrivatePhoneInfoCanApply {
    public String phoneNumber;
    public int countryCode;
    public int areaCode;
    public String isoCountryName;
    public String country;
    public String cityName;
    /** 0 an ordinary number, 1 a vanity number. */
    public int category;
    public int phoneType;
    public int providerId;
    public String packageServiceId;
    public boolean specialNumber;
    public int trialCount;
    public boolean canSelectPackage;
}
