package app.model.login;

import android.location.Location;

/**
 * A failed sign-in: when, the password typed, the photo taken and where it happened.
 */
public class LoginFailedItem {
    public long id;
    public long timestamp;
    public String reason;
    public String filePath;
    public Location location = new Location("record");
}
