package app.main.core.model.user;

import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;

public class UserInfo {
    public long userId;
    public long publicId;
    public String email;

    /** The profile as the server stores it. */
    public UserProfileInfo toProfileInfo() {
        UserProfileInfo info = new UserProfileInfo();
        info.email = email;
        return info;
    }
}
