package app.main.core.model.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.telvivex.db.PrefKeys;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;

public class UserInfo {
    public long userId;
    public long publicId;
    /** The user's own phone number, when known. */
    public String mobile;
    public String nickName;
    public String displayName;
    public String email;
    public String deviceId;
    /** The file of the user's photo, if one is set. */
    public String photoPath;
    /** Set while a changed profile still has to reach the server. */
    public boolean profileChanged;
    /** Set when the server reports the account deactivated. */
    public boolean deactivated;

    public Bitmap getPhoto() {
        return BitmapFactory.decodeFile(photoPath);
    }

    public boolean isDeactivated(Context context) {
        return deactivated;
    }

    /** Keeps the name on this device, under the account's id. */
    public void save(Context context) {
        PrefKeys.putString("nickName_" + userId, nickName, context);
    }

    public UserProfileInfo toUserProfileInfo() {
        UserProfileInfo info = new UserProfileInfo();
        info.displayName = displayName;
        info.nickName = nickName;
        info.email = email;
        return info;
    }

    /** Whether the account may use only what its edition allows. */
    public boolean isRestricted(Context context) {
        return app.main.core.util.AppEnvironment.isRestricted(context);
    }
}
