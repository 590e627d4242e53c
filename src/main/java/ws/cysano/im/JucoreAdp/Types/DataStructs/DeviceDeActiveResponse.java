/*
 * Serializable record for a device deactivation, holding the device ID, its name and an int mode.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DeviceDeActiveResponse implements Serializable {
	public static final long serialVersionUID = -4376016782292368611L;
	
		public String deviceID;
	    public String deviceName;
	    public int nMode;
}
