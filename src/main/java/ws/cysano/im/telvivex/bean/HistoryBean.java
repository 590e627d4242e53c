package ws.cysano.im.telvivex.bean;

import java.io.Serializable;

/**
 * One number of a contact, as the history screens list it, or one call of the call history.
 */
public class HistoryBean implements Serializable {
    public long contactId;
    public String owner;
    public String label;
    public String number;
    /** A call: the other side's number and country code, its name, and the own number used. */
    public String phoneNumber;
    public int countryCode;
    public String displayName;
    public String localNumber;
    public boolean incoming;
    /** When the call began, in ms, and how long it was connected, in seconds (0: not answered). */
    public long time;
    public long duration;
}
