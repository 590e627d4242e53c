package app.im.core.logic.voicemail.model;

/** A call recording: where it is kept. */
public class VoiceMailInfo {
    public String subPath;

    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    public String getUrl() {
        return subPath;
    }
}
