package ws.cysano.im.telvivex.bean;

/**
 * A number offered for ordering: where it is, what kind it is and who provides it.
 */
public class CodeBean {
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
}
