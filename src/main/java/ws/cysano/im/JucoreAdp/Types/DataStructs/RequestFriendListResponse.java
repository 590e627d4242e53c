/*
 * Serializable type with a fixed serialVersionUID and no fields, so instances carry no data.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class RequestFriendListResponse implements Serializable {

    public static final long serialVersionUID = -3073870824762160207L;
}
