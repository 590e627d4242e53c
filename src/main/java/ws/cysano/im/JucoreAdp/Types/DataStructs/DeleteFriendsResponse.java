/*
 * Serializable result of deleting friends. It holds the error code and reason, the new friend-list
 * version code, a count field and the array of confirmed deleted IDs.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DeleteFriendsResponse implements Serializable {
	public static final long serialVersionUID = -2746504434339217262L;
	
		public int     errCode;
	    public String  errReason;
	    public int     friendListVersionCode;
	    public int numOfDeleted;
	    public long  confirmDeletedIds[];
}
