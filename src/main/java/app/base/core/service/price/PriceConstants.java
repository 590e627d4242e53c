package app.base.core.service.price;

/**
 * Prices of the test build: a plan costs a cent.
 */
public class PriceConstants {
    public static final String testPrice = "0.01";
}
