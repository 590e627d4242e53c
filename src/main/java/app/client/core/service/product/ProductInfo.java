package app.client.core.service.product;

/**
 * A store product as the purchase screens pass it on.
 */
public class ProductInfo {
}
