/*
 * Serializable user record: a user ID, an int address type, and phone and email strings.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class DtUser implements Serializable {

    public static final long serialVersionUID = 5976950485860715990L;
    public long userID;
    public int  addressType;
    public String  uPhone;
    public String  uEmail;
}
