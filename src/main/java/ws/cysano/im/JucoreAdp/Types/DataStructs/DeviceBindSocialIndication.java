/*
 * Serializable indication of a social-account binding change. It holds the bound social ID, a
 * bDebind flag marking unbinding, a timestamp and an int type.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DeviceBindSocialIndication implements Serializable {
	public static final long serialVersionUID = 6615671646632832702L;
	
	
	    public long bindedSocialId;
	    public boolean         bDebind;
	    public long bindTimestamp;
	    public int             type;
}
