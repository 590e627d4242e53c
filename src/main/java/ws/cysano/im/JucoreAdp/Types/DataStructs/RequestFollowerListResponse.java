/*
 * Serializable type with a fixed serialVersionUID and no fields, so instances carry no data.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class RequestFollowerListResponse implements Serializable {
    public static final long serialVersionUID = 4505095647290978214L;

}
