package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

/**
 * Group update result: the group ID, its version and user count, or an error.
 */
public class UpdateGroupResponse implements Serializable {
	public static final long	serialVersionUID	= -3462096085057943034L;
 
 public int				errCode;      // if error, return error code
 
 public String			errReason;      // error Reason

 public long  		    groupID;        // return already generated group ID

 public int				groupVersion;   // group version

 public int				groupUsersCount;// group user count
}
