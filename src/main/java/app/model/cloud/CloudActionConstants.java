package app.model.cloud;

/** Cloud backup and restore settings. */
public class CloudActionConstants {
    public static final String backupFlagKey = "cloud_backup_flag";
    public static String restoreFlag;
    public static String backupFlag;
    /** The stored keys of the cloud account's tokens and space address. */
    public static final String USER_TOKEN_KEY = "cloudUserToken";
    public static final String SECURITY_TOKEN_KEY = "cloudSecurityToken";
    public static final String PREF_SPACE_URL = "cloudSpaceUrl";
    /** What the cloud requests are made with. */
    public static String securityToken;
    public static String userToken;
    public static String cloudEmail;
}
