package app.im.core.logic.voicemail.model;

/** A voicemail left on a private number: that number, and the caller's number it is filed under. */
public class VoiceMailInfo {
    /** Where a call recording is kept. */
    public String subPath;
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

    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    public String getUrl() {
        return subPath;
    }
}
