package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

/**
 * Registration result. Check errCode before using returnedActiveCode or HowgetActiveCode.
 */
public class RegisterResponse implements Serializable {
    public static final long serialVersionUID = 6087036345600252586L;

    public int                returnedActiveCode; // return active code to upper app

    public int                errCode;            // if error, return error code

    public String             errReason;          // error Reason

    public int                HowgetActiveCode;
}
