package ws.cysano.im.JucoreAdp.PhoneNumberParser;

/**
 * The client library's phone number parser.
 */
public interface IPhoneNumberParser {

    /** The country calling code of an international number given in digits, or 0. */
    short GetCountryCode(String number);
}
