package app.main.core.model.user;

public class UserInfo {
    public long userId;
    public long publicId;
}
