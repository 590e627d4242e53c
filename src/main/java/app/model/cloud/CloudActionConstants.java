package app.model.cloud;

/** Cloud backup and restore settings. */
public class CloudActionConstants {
    public static final String backupFlagKey = "cloud_backup_flag";
    public static String restoreFlag;
    public static String backupFlag;
}
