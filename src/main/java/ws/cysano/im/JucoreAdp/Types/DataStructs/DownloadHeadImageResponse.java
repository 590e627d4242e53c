/*
 * Serializable result of downloading a head image: an error code, its reason, the user ID and the
 * image carried as a string.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DownloadHeadImageResponse implements Serializable {
	public static final long serialVersionUID = -2348366060558895188L;
	

		public int errCode;
	    public String errReason;
	    public long UserId;
		public String base64_ImgStr;
}
