package app.im.core.logic.pstn.message.model;

/** A private-number call message: the call it is about. */
public class PstnMessage {
    public final PstnCallInfo callInfo;

    public PstnMessage(PstnCallInfo callInfo) {
        this.callInfo = callInfo;
    }
}
