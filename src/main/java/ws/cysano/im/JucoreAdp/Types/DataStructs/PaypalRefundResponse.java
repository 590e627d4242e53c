/*
 * Serializable holder for an error code and reason plus payment type and transaction id strings,
 * with no behaviour of its own.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class PaypalRefundResponse implements Serializable {
    public static final long serialVersionUID = 4713119670713125610L;

    public int       errCode;
    public String    errReason;
    public String    paymentType;
    public String    transactionId;
}
