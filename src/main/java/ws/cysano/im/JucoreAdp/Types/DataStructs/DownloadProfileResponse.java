/*
 * Serializable result of downloading a profile: an error code, its reason, the user ID and the
 * returned UserProfileInfo.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DownloadProfileResponse implements Serializable {
	public static final long serialVersionUID = -7856247075644350017L;
	
		public int           errCode;
	    public String        errReason;
	    public long          UserId;
		public UserProfileInfo retProfile;
}
