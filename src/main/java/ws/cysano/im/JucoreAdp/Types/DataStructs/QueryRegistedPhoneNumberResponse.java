package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

/**
 * Result of a registered-number lookup. Numbers come back as raw strings, not parsed.
 */
public class QueryRegistedPhoneNumberResponse implements Serializable {
    public static final long serialVersionUID = 8981723482580534789L;

    public int                errCode;          // if error, return error code

    public String             errReason;        // error Reason

    public Vector<String>             aRawWholePhoneNumbers;// phone numbers found on server
}
