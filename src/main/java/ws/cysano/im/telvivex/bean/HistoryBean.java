package ws.cysano.im.telvivex.bean;

/**
 * One number of a contact, as the history screens list it.
 */
public class HistoryBean {
    public long contactId;
    public String owner;
    public String label;
    public String number;
}
