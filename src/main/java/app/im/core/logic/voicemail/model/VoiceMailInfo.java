package app.im.core.logic.voicemail.model;

/** A voicemail left on a private number: that number, and the caller's number it is filed under. */
public class VoiceMailInfo {
    private String kexinId;
    private String reuseResId;

    public VoiceMailInfo() {
    }

    public VoiceMailInfo(String kexinId, String reuseResId) {
        this.kexinId = kexinId;
        this.reuseResId = reuseResId;
    }

    public String getKexinId() {
        return kexinId;
    }

    public String getReuseResId() {
        return reuseResId;
    }
}
