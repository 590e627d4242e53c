package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

/**
 * Friend pairing result. friendUserID names the paired user.
 */
public class SetupBuddyPairResponse implements Serializable {
    public static final long serialVersionUID = 1910877298776547996L;

    public int                errCode;        // if error, return error code

    public String             errReason;      // error Reason

    public long          friendUserID;       // friender User ID
}
