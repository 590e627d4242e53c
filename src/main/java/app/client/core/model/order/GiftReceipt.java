package app.client.core.model.order;

/**
 * A gift's order for a friend as stored on this device: its product, its payment (the order's trade
 * number), how it is paid and the order's status.
 */
public class GiftReceipt {
    public String productId;
    public String payId;
    public int payMethod;
    public int status;
}
