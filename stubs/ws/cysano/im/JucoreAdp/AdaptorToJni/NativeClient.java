package ws.cysano.im.JucoreAdp.AdaptorToJni;

import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import app.core.main.model.message.cache.MessageIdCache;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MessageCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Message.IMessageInstance;
import ws.cysano.im.JucoreAdp.PhoneNumberParser.IPhoneNumberParser;
import ws.cysano.im.JucoreAdp.Session.ISessionInstance;
import ws.cysano.im.JucoreAdp.Trace.ITracer;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ActivationResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.AddToFriendListResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.AppVersion;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ClientConnectedIndication;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.FriendPresence;
import ws.cysano.im.JucoreAdp.Types.DataStructs.GroupContact;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;
import ws.cysano.im.JucoreAdp.Types.DataStructs.QueryFriendPresenceResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.SearchUserResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateGroupResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateProfileResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserItem;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;
import ws.cysano.im.JucoreAdp.VirtualNumber.IVirtualNumberInstance;

/**
 * Stand-in for the client library's native code (JNI), which can't be had: an in-process client
 * instance that keeps its data path, writes its trace to the log file it was created with, and
 * does its requests on the servers' stand-in (Servers), answering through the callbacks Jucore
 * holds. Its device id is derived from its data path, so a data path is one device. Private
 * numbers go to their servers' stand-in (NumberServers). Rest calls go to the server their path
 * names (billing: BillingServers, numbers: NumberServers).
 */
public class NativeClient implements IClientInstance, IMessageInstance, IVirtualNumberInstance,
        ISessionInstance, IPhoneNumberParser {
    private String dataPath;
    private String logFile;
    private String deviceId;
    private boolean connected;
    private long msgId;
    private MessageIdCache messageIdCache;

    public final ITracer tracer = new ITracer() {
        public void DebugLog(String tag, String msg) { write("D", tag, msg); }

        public void ErrorLog(String tag, String msg) { write("E", tag, msg); }

        public void KeyInfoLog(String tag, String msg) { write("I", tag, msg); }

        public void WarnLog(String tag, String msg) { write("W", tag, msg); }
    };

    @Override
    public synchronized int CreateClientInstance(String dataPath, boolean newInstance, String logFile, AppVersion version) {
        if (this.dataPath != null) {
            return 1;
        }
        this.dataPath = dataPath;
        this.logFile = logFile;
        deviceId = hex(MD5Digest(String.valueOf(dataPath)));
        msgId = System.currentTimeMillis();
        return 0;
    }

    @Override
    public synchronized void DestroyClientInstance() {
        Disconnect();
        dataPath = null;
        logFile = null;
        deviceId = null;
    }

    private synchronized void write(String level, String tag, String msg) {
        Log.println(Log.DEBUG, tag, level + " " + msg);
        if (logFile == null) {
            return;
        }
        try (FileWriter w = new FileWriter(logFile, true)) {
            w.write(level + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("NativeClient", "log not written: " + e);
        }
    }

    private static ClientInstCallback cb() {
        ClientInstCallback c = Jucore.getInstance().getInstCallback();
        return c != null ? c : new ClientInstCallback();
    }

    private static MessageCallback msgCb() {
        MessageCallback c = Jucore.getInstance().getMessageCallback();
        return c != null ? c : new MessageCallback();
    }

    /** The signed-in account: the one this device is activated for, once connected. */
    private synchronized long self() {
        return connected ? Servers.userOf(deviceId) : 0;
    }

    // ---- connection and account

    /** The servers are in this process: the best server is this machine's loopback address. */
    @Override
    public PingRespond Ping(int timeoutMs) {
        PingRespond r = new PingRespond();
        if (deviceId == null) {
            r.errorCode = -1;
        } else {
            r.bestServerPing = InetAddress.getLoopbackAddress().getHostAddress();
        }
        cb().OnPingResponse(r.errorCode);
        return r;
    }

    /** Connects the device; once activated it is signed in and gets the messages held for it. */
    @Override
    public int Connect(String serverIp, int port) {
        ClientConnectedIndication ind = new ClientConnectedIndication();
        ind.redirectServerIP = serverIp;
        ind.nPort = port;
        synchronized (this) {
            if (deviceId == null) {
                ind.result = -1;
            } else {
                connected = true;
                ind.selfUserID = signIn();
            }
        }
        cb().OnClientConnected(ind);
        deliverHeld();
        return ind.result;
    }

    private long signIn() {
        long user = self();
        if (user != 0) {
            synchronized (Servers.class) {
                Servers.online.put(user, this);
            }
        }
        return user;
    }

    @Override
    public synchronized void Disconnect() {
        long user = self();
        synchronized (Servers.class) {
            Servers.online.remove(user, this);
        }
        connected = false;
    }

    @Override
    public String GetDeviceID(String prefix, int type) {
        return prefix + deviceId;
    }

    @Override
    public byte[] MD5Digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] MD5Digest(String data) {
        return MD5Digest(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    public int GetBuildType() {
        return 0;
    }

    @Override
    public int RegisterDevice(long cmdCookie, int cmdTag, String account) {
        cb().OnRegisterResponse(cmdCookie, cmdTag, Servers.register(deviceId, account));
        return 0;
    }

    @Override
    public int ActivateDevice(long cmdCookie, int cmdTag, int activeCode) {
        ActivationResponse r = Servers.activate(deviceId, activeCode);
        if (r.errCode == 0 && connected) {
            signIn();
        }
        boolean hasRegist = r.aDevicesAlreadyActived != null && !r.aDevicesAlreadyActived.isEmpty();
        cb().OnActivationResponse(cmdCookie, cmdTag, r, hasRegist);
        return 0;
    }

    // ---- profile, friends, groups

    @Override
    public int UpdateMyProfile(long cmdCookie, int cmdTag, UserProfileInfo profile) {
        UpdateProfileResponse r = new UpdateProfileResponse();
        Servers.Account a = Servers.account(self());
        if (a == null) {
            r.errCode = Servers.ERR_NOT_SIGNED_IN;
        } else {
            synchronized (Servers.class) {
                a.profile.displayName = profile.displayName;
                a.profile.nickName = profile.nickName;
                a.profile.email = profile.email;
                r.LatestProfileVerCode = ++a.profileVersion;
            }
        }
        cb().OnUpdateProfileResponse(cmdCookie, cmdTag, r);
        return 0;
    }

    /** The account stores no head image; deleting it succeeds for a signed-in account. */
    @Override
    public int DeleteMyHeadImg(long cmdCookie, int cmdTag) {
        cb().OnDeleteMyHeadImgResponse(cmdCookie, cmdTag, self() == 0 ? Servers.ERR_NOT_SIGNED_IN : 0);
        return 0;
    }

    @Override
    public int SearchUser(long cmdCookie, int cmdTag, int searchType, String key) {
        SearchUserResponse r = new SearchUserResponse();
        if (self() == 0) {
            r.errCode = Servers.ERR_NOT_SIGNED_IN;
        } else {
            r.searchResult = Servers.search(key);
        }
        cb().OnSearchUserResponse(cmdCookie, cmdTag, r);
        return 0;
    }

    /** Adds the users that exist to the signed-in account's friends. */
    @Override
    public int AddToFriendList(long cmdCookie, int cmdTag, Vector<UserItem> users) {
        AddToFriendListResponse r = new AddToFriendListResponse();
        Servers.Account a = Servers.account(self());
        if (a == null) {
            r.errCode = Servers.ERR_NOT_SIGNED_IN;
        } else {
            Vector<Long> added = new Vector<>();
            synchronized (Servers.class) {
                for (UserItem u : users) {
                    if (Servers.accounts.containsKey(u.userId) && u.userId != a.userId) {
                        a.friends.add(u.userId);
                        added.add(u.userId);
                    }
                }
                r.friendListVersionCode = a.friends.size();
            }
            r.numOfAddedIds = added.size();
            r.confirmAddedIds = new long[added.size()];
            for (int i = 0; i < added.size(); i++) {
                r.confirmAddedIds[i] = added.get(i);
            }
        }
        cb().OnAddToFriendListResponse(cmdCookie, cmdTag, r);
        return 0;
    }

    /** Group 0 makes a new group; the signed-in account is always a member. */
    @Override
    public int UpdateGroupUsers(long cmdCookie, int cmdTag, long groupId, Vector<GroupContact> addUsers, long[] removeUsers, int removeCount) {
        UpdateGroupResponse r = new UpdateGroupResponse();
        long user = self();
        synchronized (Servers.class) {
            Servers.Group g = Servers.groups.get(groupId);
            if (user == 0) {
                r.errCode = Servers.ERR_NOT_SIGNED_IN;
            } else if (groupId != 0 && (g == null || !g.members.contains(user))) {
                r.errCode = Servers.ERR_NOT_FOUND;
            } else {
                for (GroupContact c : addUsers) {
                    if (!Servers.accounts.containsKey(c.userID)) {
                        r.errCode = Servers.ERR_NOT_FOUND;
                    }
                }
            }
            if (r.errCode == 0) {
                if (g == null) {
                    groupId = Servers.newGroupId();
                    g = new Servers.Group();
                    g.members.add(user);
                    Servers.groups.put(groupId, g);
                }
                for (GroupContact c : addUsers) {
                    g.members.add(c.userID);
                }
                for (int i = 0; i < removeCount; i++) {
                    g.members.remove(removeUsers[i]);
                }
                r.groupID = groupId;
                r.groupVersion = ++g.version;
                r.groupUsersCount = g.members.size();
            }
        }
        cb().OnUpdateGroupResponse(cmdCookie, cmdTag, r);
        return 0;
    }

    @Override
    public int QueryFriendsPresence(long cmdCookie, int cmdTag, long[] userIds, int count) {
        QueryFriendPresenceResponse r = new QueryFriendPresenceResponse();
        r.frends = new Vector<>();
        synchronized (Servers.class) {
            for (int i = 0; i < count; i++) {
                if (Servers.accounts.containsKey(userIds[i])) {
                    FriendPresence p = new FriendPresence();
                    p.userID = userIds[i];
                    p.online = Servers.online.containsKey(userIds[i]);
                    r.frends.add(p);
                }
            }
        }
        cb().OnQueryFriendPresenceResponse(cmdCookie, cmdTag, r);
        return 0;
    }

    /** Hands the mail to the mail server's outbox; the address must hold an '@'. */
    @Override
    public int SendEmail(long cmdCookie, int cmdTag, String to, String subject, String content, String cc, String bcc, String attachment) {
        int errCode = 0;
        if (to == null || !to.contains("@")) {
            errCode = Servers.ERR_BAD_REQUEST;
        } else {
            synchronized (Servers.class) {
                Servers.outbox.add(new String[]{to, subject, content});
            }
        }
        cb().OnSendEmailResponse(cmdCookie, cmdTag, errCode);
        return 0;
    }

    // ---- rest calls: each server by its path

    @Override
    public int CommonRestCall(long cmdCookie, int cmdTag, String data, String path, long timeout) {
        if (path.startsWith("superpassword")) return PasswordServers.call(cb(), deviceId, cmdCookie, cmdTag, data, path);
        if (path.equals(CloudServers.PATH_VERIFY)) return CloudServers.verify(cb(), deviceId, cmdCookie, cmdTag, data);
        if (path.startsWith("/number/")) return NumberServers.rest(self(), cmdCookie, cmdTag, data, path);
        Servers.Reply reply = new Servers.Reply(Servers.ERR_NOT_SERVED, null);
        if (path.startsWith(CloudServers.PATH)) reply = CloudServers.call(path, data);
        if (path.startsWith("/billing/") || path.startsWith("/dtpay/")) reply = BillingServers.call(path, data);
        cb().OnCommonRestCallResponse(cmdCookie, cmdTag, reply.errCode, reply.result);
        return 0;
    }

    @Override
    public int GetNewProductReceipt(long cmdCookie, int cmdTag, String productId, int platform, long quantity, String country, int payType, String orderAction) {
        cb().OnGetNewProductReceiptResponse(cmdCookie, cmdTag, Servers.ERR_NOT_SERVED);
        return 0;
    }

    @Override
    public int QueryFriendProductPurchased(long cmdCookie, int cmdTag, long productId, long friendUserId, String arg) {
        return GiftServers.queryFriendProductPurchased(cb(), cmdCookie, cmdTag, friendUserId, arg);
    }

    // ---- messages

    @Override
    public synchronized long AllocMessageID() {
        return ++msgId;
    }

    @Override
    public int SendMsgToUser(long toUserId, DtMessage msg, int flag) {
        return SendMsgToUser(toUserId, msg, flag, false);
    }

    /** The server holds the message for its addressee and hands it over at once when online. */
    @Override
    public int SendMsgToUser(long toUserId, DtMessage msg, int flag, boolean needAck) {
        long user = self();
        int errCode = 0;
        if (user == 0) {
            errCode = Servers.ERR_NOT_SIGNED_IN;
        } else if (Servers.account(toUserId) == null) {
            errCode = Servers.ERR_NOT_FOUND;
        } else {
            IncomingMessage in = new IncomingMessage();
            in.fromUser.userID = user;
            in.touId = toUserId;
            in.msgFlag = flag;
            in.msgTimestamp = System.currentTimeMillis();
            in.msg = msg;
            NativeClient addressee = Servers.hold(in);
            if (addressee != null) {
                addressee.deliverHeld();
            }
        }
        msgCb().OnSendMsgResponse(msg.msgId, toUserId, errCode);
        return errCode;
    }

    @Override
    public int GetWebOfflineMessage(long cmdCookie, int cmdTag, boolean all) {
        return deliverHeld();
    }

    private int deliverHeld() {
        long user = self();
        if (user == 0) {
            return Servers.ERR_NOT_SIGNED_IN;
        }
        for (IncomingMessage m : Servers.takeHeld(user)) {
            msgCb().OnIncomingMessage(m);
        }
        return 0;
    }

    @Override
    public synchronized void SetMessageIDCache(MessageIdCache cache) {
        messageIdCache = cache;
    }

    // ---- voice session: no voice engine, so no stream has a volume

    @Override
    public int GetVoiceVolume(long streamId) {
        return 0;
    }

    // ---- phone numbers

    @Override
    public short GetCountryCode(String number) {
        try {
            return (short) PhoneNumberUtil.getInstance().parse("+" + number, "ZZ").getCountryCode();
        } catch (NumberParseException e) {
            return 0;
        }
    }

    // ---- private numbers: on the number servers' stand-in (NumberServers)

    @Override
    public int RequestTelviVex(long cmdCookie, int cmdTag, int countryCode, int areaCode, int providerId, boolean random) {
        return NumberServers.requestTelviVex(self(), cmdCookie, cmdTag, countryCode, areaCode, null);
    }

    @Override
    public int RequestTelviVex(long cmdCookie, int cmdTag, int countryCode, int areaCode, int providerId, Vector<String> areaCodes, int flag) {
        return NumberServers.requestTelviVex(self(), cmdCookie, cmdTag, countryCode, areaCode, areaCodes);
    }

    @Override
    public int CheckNumberStatus(long cmdCookie, int cmdTag, int countryCode, int areaCode, int phoneType, String phoneNumber) {
        return NumberServers.checkNumberStatus(self(), cmdCookie, cmdTag, phoneNumber);
    }

    @Override
    public int GetTelviVexList(long cmdCookie, int cmdTag) {
        return NumberServers.getTelviVexList(self(), cmdCookie, cmdTag);
    }

    @Override
    public int GetMyBalance(long cmdCookie, int cmdTag) {
        return NumberServers.getMyBalance(self(), cmdCookie, cmdTag);
    }

    @Override
    public int TelviVexSetting(long cmdCookie, int cmdTag, TelviVexSettingParam param) {
        return NumberServers.telviVexSetting(self(), cmdCookie, cmdTag, param);
    }

    @Override
    public int RebindPhoneNumToCallPlan(long cmdCookie, int cmdTag, int countryCode, int areaCode, String phoneNumber, int phoneType, int callPlanId, boolean specialNumber, String planCode, int providerId) {
        return NumberServers.rebind(self(), cmdCookie, cmdTag, countryCode, areaCode, phoneNumber, phoneType, callPlanId, specialNumber, providerId);
    }

    @Override
    public int RebindPhoneNumToCallPlan(long cmdCookie, int cmdTag, int countryCode, int areaCode, String phoneNumber, int phoneType, int callPlanId, boolean specialNumber) {
        return NumberServers.rebind(self(), cmdCookie, cmdTag, countryCode, areaCode, phoneNumber, phoneType, callPlanId, specialNumber, 0);
    }

    @Override
    public int GetSMSGateway(long cmdCookie, int cmdTag, Vector<String> phoneNumbers) {
        return Servers.ERR_NOT_SERVED;
    }

    @Override
    public int GetVirtualProductList(long cmdCookie, int cmdTag, int productType, int category, String country, String appId, String extra) {
        if (category == GiftServers.GIFT_LIST) return GiftServers.getVirtualProductList(self(), cmdCookie, cmdTag);
        return NumberServers.getVirtualProductList(self(), cmdCookie, cmdTag);
    }

    @Override
    public int ExtendCallPlan(long cmdCookie, int cmdTag, String phoneNumber, int planId) {
        return GiftServers.extendCallPlan(self(), cmdCookie, cmdTag, phoneNumber, planId);
    }

    @Override
    public int ResignCallRecordingURL(long accountId, int cmdTag, String url) {
        return Servers.ERR_NOT_SERVED;
    }
}
