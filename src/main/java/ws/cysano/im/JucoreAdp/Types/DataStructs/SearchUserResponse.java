/*
 * Serializable holder for an error code and reason plus a Vector of search_item_response results;
 * it declares no methods.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;
import java.util.Vector;

public class SearchUserResponse implements Serializable {
    public static final long serialVersionUID = -3755136045499434294L;

    public int errCode;                     // if error, return error code

    public String errReason;               // error Reason

    public Vector<search_item_response> searchResult;
}
