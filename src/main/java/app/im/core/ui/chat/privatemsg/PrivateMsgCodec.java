package app.im.core.ui.chat.privatemsg;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.im.core.logic.voicemail.model.VoiceMailInfo;

/**
 * Reads private-number messages and voicemails from pushes: JSON {"from": private number, "res":
 * caller}, Base64 encoded (URL-safe, no wrap) like the call pushes' info.
 */
public class PrivateMsgCodec {

    /** A private-number message: the number it came to. */
    public static class PrivateMsg {
        final String kexinId;

        PrivateMsg(String kexinId) {
            this.kexinId = kexinId;
        }

        public String getKexinId() {
            return kexinId;
        }
    }

    public PrivateMsg decode(String content, boolean encoded) {
        return new PrivateMsg(read(content, encoded).optString("from"));
    }

    public VoiceMailInfo decodeVoiceMail(String content) {
        JSONObject json = read(content, true);
        return new VoiceMailInfo(json.optString("from"), json.optString("res"));
    }

    static JSONObject read(String content, boolean encoded) {
        String text = encoded ? new String(Base64.decode(content, Base64.URL_SAFE | Base64.NO_WRAP),
                StandardCharsets.UTF_8) : content;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
