package app.im.core.logic.pstn.message.model;

/** The private-number call in progress: direction 1 incoming, 2 missed. */
public class PstnCallState {
    public int direction;
    public String fromNumber;
    public short fromCountryCode;
    public String toNumber;
    public short toCountryCode;
}
