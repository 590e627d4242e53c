package app.payment;

/**
 * One order of a store purchase, as PayOrderManager stores it. tradeNo is the order's number on
 * the billing server, which travels as the purchase's developer payload.
 */
public class PayOrder {
    public String tradeNo;
    public String productId;
    public String purchaseData;
    public String signature;
    public int status;
}
