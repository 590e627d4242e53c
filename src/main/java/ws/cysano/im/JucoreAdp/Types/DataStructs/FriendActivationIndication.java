/*
 * Serializable indication about a friend's activation. It holds the friend's ID, a display name,
 * an MD5 phone string and a bDeactive flag.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class FriendActivationIndication implements Serializable {
	public static final long serialVersionUID = -1444072376891172176L;
	
		public long FriendUid;
	    public String  displayName;
	    public String  md5PhoneNumber;
	    public boolean         bDeactive;
}
