/*
 * Serializable reply to a super-password request. It holds the error code and reason, remaining
 * lock time and remaining tries, a GPS hint, URL and cookie strings, and a user ID.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class CommonSuperPasswordResponse implements Serializable {

	public static final long serialVersionUID = -5015054005903766141L;
	
	
	public int errCode;
    public String  errReason;
    public int leftLockTime;
    public int leftTryTimes;
    /**
     * lat and lng are ints, not floating-point values, so any fractional coordinate must be
     * encoded by whoever fills them.
     */
    public int lat;
    public int lng;
    public String  gpsHint;
    public String  spaceUrl;
    public String  secureCookie;
    public long userId;
}
