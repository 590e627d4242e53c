package app.im.core.logic.pstn.message.model;

/** The numbers of a call to a private number: the caller's and the private number, each with its country code. */
public class PstnCallInfo {
    public long fromNumber;
    public long toNumber;
}
