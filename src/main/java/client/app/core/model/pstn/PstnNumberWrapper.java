package client.app.core.model.pstn;

import ws.cysano.im.JucoreAdp.Types.DataStructs.PSTNPhoneNumber;

/** Phone numbers for the phone network. */
public class PstnNumberWrapper {
    /** The number split into its country code and the rest; null when the country is not known. */
    public PSTNPhoneNumber wrap(String number, String country) {
        if (country == null || country.isEmpty() || !number.startsWith(country)) {
            return null;
        }
        PSTNPhoneNumber pstn = new PSTNPhoneNumber();
        pstn.countryCode = Integer.parseInt(country);
        pstn.remainNum = number.substring(country.length());
        return pstn;
    }
}
