package ws.cysano.im.JucoreAdp.ClientInst;

import java.util.Vector;

import ws.cysano.im.JucoreAdp.Types.DataStructs.GroupContact;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserItem;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;

/**
 * The client library's account, connection, profile, friend and group calls. Replies to the
 * calls that take a cookie and tag come back through the registered ClientInstCallback.
 */
public interface IClientInstanceBase {

    /** Finds the best server; errorCode 0 on success. */
    PingRespond Ping(int timeoutMs);

    /** Connects and signs in this device's account; the reply is OnClientConnected. */
    int Connect(String serverIp, int port);

    void Disconnect();

    String GetDeviceID(String prefix, int type);

    byte[] MD5Digest(byte[] data);

    byte[] MD5Digest(String data);

    /** 1 for a test build, 0 for a release build. */
    int GetBuildType();

    /** Asks for an activation code for this device and the given phone number or email. */
    int RegisterDevice(long cmdCookie, int cmdTag, String account);

    /** Activates this device with the code that RegisterDevice returned. */
    int ActivateDevice(long cmdCookie, int cmdTag, int activeCode);

    int UpdateMyProfile(long cmdCookie, int cmdTag, UserProfileInfo profile);

    int DeleteMyHeadImg(long cmdCookie, int cmdTag);

    int SearchUser(long cmdCookie, int cmdTag, int searchType, String key);

    int AddToFriendList(long cmdCookie, int cmdTag, Vector<UserItem> users);

    int UpdateGroupUsers(long cmdCookie, int cmdTag, long groupId, Vector<GroupContact> addUsers, long[] removeUsers, int removeCount);

    int QueryFriendsPresence(long cmdCookie, int cmdTag, long[] userIds, int count);

    int SendEmail(long cmdCookie, int cmdTag, String to, String subject, String content, String cc, String bcc, String attachment);

    int CommonRestCall(long cmdCookie, int cmdTag, String data, String path, long timeout);

    int GetNewProductReceipt(long cmdCookie, int cmdTag, String productId, int platform, long quantity, String country, int payType, String orderAction);

    int QueryFriendProductPurchased(long cmdCookie, int cmdTag, long productId, long friendUserId, String arg);
}
