package app.main.core.model.user;

public class UserInfo {
    public long userId;
    public long publicId;
    /** The user's own phone number, when known. */
    public String mobile;
}
