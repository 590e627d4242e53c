/*
 * Serializable type with a fixed serialVersionUID and no fields, so instances carry no data.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class RequestFriendDisplayNameResponse implements Serializable {
    public static final long serialVersionUID = -155381041354324048L;

}
