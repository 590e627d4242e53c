/*
 * Serializable indication that a device's presence changed. It holds the device ID, a friend ID, a
 * status code and the number of online devices.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DevicePresenceChangedInd implements Serializable {
	public static final long serialVersionUID = -280627629344338860L;
	
		public String deviceID;
	    public long  Friend;
	    public int      nStatus;
	    public int      nOnlineDeviceCount;
}
