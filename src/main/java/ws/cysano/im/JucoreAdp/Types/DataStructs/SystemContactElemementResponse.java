/*
 * Serializable record for one system contact match: the matched email and phone number with area
 * and country codes, the zero-based index of the matched phone, public and found user ids,
 * presence message and state, the update element type, bQueryPending, profile version, last login
 * time and a local id, with no methods.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class SystemContactElemementResponse implements Serializable {
    public static final long serialVersionUID = 1384555906450132493L;

    public String matchedEmail;

    public String matchedPhoneNumber;

    public int    areaCode;

    public int    countryCode;

    public int    matchPhoneIndex;   // starts with 0

    public long          publicUserID;

    public long         foundUserID;

    public String         presenceMessage;

    public int            enum_PRESENCE;

    public int            enum_contact_update_elmentType;  // refer to enum_contact_update_elm

    public int            bQueryPending;

    public int            profileVersionCode;

    public long           lastLoginedTime;

    public int            localId;
}
