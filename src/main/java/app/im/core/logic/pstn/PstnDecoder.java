package app.im.core.logic.pstn;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.im.core.logic.pstn.message.model.PstnCallInfo;
import app.im.core.logic.pstn.message.model.PstnMessage;

/** Reads the call info of a private-number push: JSON text {"from": number, "to": number}. */
public class PstnDecoder {

    public PstnCallInfo decodeCallInfo(byte[] bytes) {
        PstnCallInfo info = new PstnCallInfo();
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            info.fromNumber = json.getLong("from");
            info.toNumber = json.getLong("to");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public PstnMessage decodeContainer(byte[] bytes) {
        return new PstnMessage(decodeCallInfo(bytes));
    }
}
