/*
 * Serializable result of checking activated users. It holds an int result, an error code with its
 * reason, and a Vector of ActivatedUserInfo.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

public class CheckActivatedUserResponse implements Serializable {

	public static final long serialVersionUID = 9147166457568418744L;

	public int result;

	public int errCode;
	public String errReason;
	public Vector<ActivatedUserInfo> userList;

}
