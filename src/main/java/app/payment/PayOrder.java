package app.payment;

/**
 * One order of a store purchase, as PayOrderManager stores it. tradeNo is the order's number on
 * the billing server, which travels as the purchase's developer payload; orderId is the store's.
 */
public class PayOrder {
    public String tradeNo;
    public String orderId;
    public String productId;
    public String purchaseData;
    public String signature;
    public int status;
    public String receiverUserId;
    public String requestData;
}
