package app.model;

import app.main.core.model.user.UserInfo;

/**
 * The signed-in user, or none before sign-in.
 */
public class UserSession {
    private static UserSession instance;
    private UserInfo userInfo;

    public static UserSession getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
