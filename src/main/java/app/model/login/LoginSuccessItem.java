package app.model.login;

import android.location.Location;

/**
 * A successful sign-in: when, the photo taken (password), the account's client and where it happened.
 */
public class LoginSuccessItem {
    public long id;
    public long requestId;
    public long timestamp;
    public int type;
    public int mode;
    public double latitude;
    public String password;
    public int clientType;
    public int clientIndex;
    public Location location = new Location("record");
}
