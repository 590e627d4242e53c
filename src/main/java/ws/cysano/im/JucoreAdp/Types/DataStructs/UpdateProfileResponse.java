/*
 * Serializable holder for an error code and reason plus LatestProfileVerCode; it declares no
 * methods.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class UpdateProfileResponse implements Serializable {
    public static final long serialVersionUID = -6784040832404273226L;

    public int                errCode;      // if error, return error code

    public String             errReason;    // error Reason

    public int                LatestProfileVerCode;
}
