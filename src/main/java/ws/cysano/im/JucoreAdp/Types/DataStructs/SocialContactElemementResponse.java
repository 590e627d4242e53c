/*
 * Serializable record for one social contact: a phone number with area and country codes, social
 * type, matched social id, found and public user ids, presence message and state, bQueryPending,
 * profile version and last login time, with no methods.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class SocialContactElemementResponse implements Serializable {
    public static final long serialVersionUID = 4672515761179530919L;

    public String PhoneNumberOfUser;

    public int    areaCode;

    public int    countryCode;

    public int    socialType;

    public long matchedSocialID;

    public long foundUserID;

    public long         publicUserID;

    public String         presenceMessage;

    public int            enum_PRESENCE;

    public int            bQueryPending;

    public int            profileVersionCode;

    public long           lastLoginedTime;
}
