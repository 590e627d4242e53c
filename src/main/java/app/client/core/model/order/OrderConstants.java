package app.client.core.model.order;

/**
 * Values the order requests share.
 */
public class OrderConstants {
    /** The product a friend's purchases are asked about: the premium features. */
    public static final String PURCHASE_QUERY_ARG = "CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT";
}
