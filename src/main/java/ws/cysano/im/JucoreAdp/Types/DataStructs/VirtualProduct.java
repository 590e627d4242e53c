package ws.cysano.im.JucoreAdp.Types.DataStructs;

/**
 * A product the server sells: a calling plan with its price, minutes, texts and days.
 */
public class VirtualProduct {
    public String productId;
    public String subject;
    public float price;
    public String currency;
    public int minutes;
    public int texts;
    public int expiration;
}
