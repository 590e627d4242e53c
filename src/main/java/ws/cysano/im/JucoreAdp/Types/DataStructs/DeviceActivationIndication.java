/*
 * Serializable indication that a device was activated, carrying the device ID, its name and an
 * activation timestamp.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DeviceActivationIndication implements Serializable {
	public static final long serialVersionUID = 3532493705924766302L;
	
		public String deviceID;
	    public String  deviceName;
	    public long activationTimestamp;
}
