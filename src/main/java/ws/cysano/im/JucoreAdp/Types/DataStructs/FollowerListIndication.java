/*
 * Serializable follower-list indication carrying a three-part version: major, middle and minor.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class FollowerListIndication implements Serializable {
	public static final long serialVersionUID = 8050678884157973494L;
	
	public int majorVer;
	public int middleVer;
	public int minorVer;
}
