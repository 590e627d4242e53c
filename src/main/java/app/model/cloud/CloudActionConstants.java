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
    /** The cloud's AES key (and the key derived from it), URL-safe Base64, and its stored key. */
    public static final String PREF_AES_KEY = "cloudAesKey";
    public static String aesKeyBase64;
    public static String convertedKeyBase64;
    /** Where the account's backup space is. */
    public static String spaceUrl;
}
