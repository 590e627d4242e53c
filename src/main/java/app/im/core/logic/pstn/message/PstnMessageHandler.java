package app.im.core.logic.pstn.message;

import app.im.core.logic.pstn.message.model.PstnCallState;
import app.im.core.logic.pstn.message.model.PstnMessage;
import app.model.AppSession;
import app.model.phone.country.CountryCodeChecker;
import kexin.app.core.model.KexinData;

/** Takes an incoming private-number call into the session's call state; it rings as a private number's call. */
public class PstnMessageHandler {

    public void handle(PstnMessage message) {
        PstnCallState state = AppSession.getInstance().pstnCallState;
        state.direction = 1;
        state.fromNumber = String.valueOf(message.callInfo.fromNumber);
        state.fromCountryCode = (short) CountryCodeChecker.getCountryCode(state.fromNumber);
        state.toNumber = String.valueOf(message.callInfo.toNumber);
        state.toCountryCode = (short) CountryCodeChecker.getCountryCode(state.toNumber);
        KexinData.getInstance().getCallState().ringType = 2;
    }
}
