/*
 * Serializable result of a group-owner lookup: the group ID, an error code with its reason, and
 * the owner's ID.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class GetGroupOwnerResponse implements Serializable {

	public static final long serialVersionUID = 2111394557227021857L;

	public long groupID;
	public int errCode;
	public String errReason;
	public long groupOwnerID;

}
