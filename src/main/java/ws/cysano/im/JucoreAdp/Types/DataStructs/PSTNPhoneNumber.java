package ws.cysano.im.JucoreAdp.Types.DataStructs;

/**
 * A phone number split into its country calling code and the rest of its digits.
 */
public class PSTNPhoneNumber {
    public int countryCode;
    public String remainNum;
}
