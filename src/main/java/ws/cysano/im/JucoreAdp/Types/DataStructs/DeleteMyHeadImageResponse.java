/*
 * Serializable result of deleting the user's own head image: an error code, a reason and the
 * latest profile version code.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DeleteMyHeadImageResponse implements Serializable {
	public static final long serialVersionUID = -913259855157164103L;
	

		public int errCode;
	    public String errReason;
	    public int LatestProfileVerCode;
}
