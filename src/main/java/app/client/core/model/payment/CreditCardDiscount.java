package app.client.core.model.payment;

import java.io.Serializable;

/**
 * The discount the server grants on paying by card, as the discount broadcast carries it to the
 * pay screens.
 */
public class CreditCardDiscount implements Serializable {
    private static final long serialVersionUID = 1L;
}
