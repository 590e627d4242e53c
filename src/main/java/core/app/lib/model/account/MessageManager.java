package core.app.lib.model.account;

/**
 * A local account: its password hash and key salt. A decoy account names its owner.
 */
public class MessageManager {
    public int id;
    public int status;
    public String kind;
    public int flags;
    public String passwordHash;
    public byte[] salt;
    public int ownerId;
}
