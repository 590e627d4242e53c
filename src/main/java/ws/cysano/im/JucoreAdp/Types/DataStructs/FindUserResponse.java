/*
 * Serializable type with no fields apart from its serialVersionUID.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class FindUserResponse implements Serializable {

	public static final long serialVersionUID = -6767752641209895334L;

}
