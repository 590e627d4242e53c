/*
 * Serializable result of a deactivation request: an error code and reason, an int flag, and the
 * count of devices left.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DeActiveResponse implements Serializable {
	public static final long serialVersionUID = 4899342885835715095L;
	
	
	public int errCode;
	public String  errReason;
	public int flag;
 
	public int restDeviceCount;
}
