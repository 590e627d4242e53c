package app.model;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.client.base.model.contact.FriendContact;
import app.common.core.db.CircleDao;
import app.common.core.model.contacts.ContactProvider;
import app.im.core.logic.call.DndPolicy;
import app.im.core.logic.call.PendingCall;
import app.im.core.logic.pstn.message.model.PstnCallState;
import app.im.core.model.circle.CircleList;
import app.main.core.model.user.UserInfo;
import app.main.core.task.ContactCallbacks;
import app.model.contact.ContactList;
import app.model.friend.InviteFriendList;
import app.model.friends.FriendList;
import app.telvivex.db.FriendStore;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.friends.Friend;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.AccountList;
import core.app.lib.model.account.MessageManager;
import app.im.core.logic.settings.MigrationState;
import app.main.core.model.settings.LoginStatus;
import app.model.login.LoginSuccessItem;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import ws.cysano.im.telvivex.bean.CodeBean;

/**
 * The running app's session: created once the main process is set up.
 */
public class AppSession {
    public static boolean ready = false;
    private static AppSession instance;
    public final Context context;

    private AppSession(Context context) {
        this.context = context;
    }

    /** The installed version's build number (its version code). */
    public static int buildNumber;

    public static AppSession create(Context context) {
        buildNumber = app.util.AppUtil.getAppVersion(context).versionCode;
        instance = new AppSession(context);
        return instance;
    }

    /** The start-up data of a notification that opened the app: handed on after sign-in. */
    public static class LaunchData {
        public String msgType;
        public String kexinId;
        public String meta;
    }

    public static int screenWidth;
    public static int screenHeight;
    /** Height and width digits joined, e.g. "19201080". */
    public static String screenSize;

    /** 0 disconnected, 1 connected, 3 connecting, 4 failed repeatedly. */
    public int connectState;
    /** Set once the conversations tab has told of the lost connection, until it is back. */
    public boolean disconnected;
    /** The main screen's tab bar, which the conversations tab shows again after its edit mode. */
    public android.view.View tabBar;

    public android.view.View getGridView() {
        return tabBar;
    }

    /** 2 while the client is online with the server. */
    public int onlineStatus;
    /** The vault backs up on its own while this is set. */
    public boolean autoBackupEnabled;
    /** A backup is due at start unless a cloud restore is pending. */
    public boolean needBackupAtStart;
    /** The client is connected and signed in. */
    public boolean connected;
    public boolean keepProcess;
    public boolean pushEnabled;
    public boolean syncPending;
    public boolean loginPending;
    public boolean tokenValid;
    public boolean appReady;
    public boolean jucoreStarting;
    /** True while a new account is being registered. */
    public boolean registerMode;
    /** Set by sign-in and registration, cleared by sign-out. */
    public boolean loggedIn;
    /** A legacy app that is still moving its data drops pushes until this is set. */
    public static boolean canAcceptPush;
    /** The private-number call that the last call push was about, and a call waiting to be answered. */
    public PstnCallState pstnCallState;
    public PendingCall pendingCall;
    public boolean resumed;
    public boolean networkAvailable;
    /** The signed-in account's password, while the app runs. */
    public String password;
    public LaunchData pendingLaunchData;
    public String sessionKey;
    public boolean running;
    public boolean locked;
    /** The signed-in user; its userId is 0 before sign-in. */
    public final UserInfo userInfo = new UserInfo();
    /** The coupon the user holds for a private number, if any. */
    public String couponId;
    /** Each private number's provision state, as its stored row last gave it. */
    public final HashMap<String, Integer> provisions = new HashMap<String, Integer>();
    public boolean lockActivityActive;
    public boolean localLoginEnabled;
    public boolean isPaused;
    public boolean backPressed;
    public boolean forceReload;
    public boolean cameraPending;
    public String pendingLockKey = "";
    /** The kind of account that signed in: 0 the main account. */
    public int clientType;
    public int currentUserId;
    /** The store purchase in progress: its screen's tag, product and state. */
    public int purchaseTag;
    public String currentProductId;
    public String currentProductKey;
    public boolean purchaseInProgress;
    /** A delivery has been asked of the server; savedTradeNo and savedPlanId name a saved order's. */
    public boolean deliverPending;
    /** A plan's details or renewal screen is open, or its payment is under way. */
    public boolean packageDetailsActive;
    public boolean packageDetailsPending;
    public boolean payInProgress;
    /** The card discount's tip is waiting to be shown on a pay screen. */
    public boolean creditCardTipPending;
    public boolean refillPending;
    public String savedTradeNo;
    public String savedPlanId;
    public LoginSuccessItem lastLoginSuccess;
    private final MigrationState loginState = new MigrationState();

    public static AppSession getInstance() {
        return instance;
    }

    public static AppSession getInstance(Context context) {
        return instance;
    }

    /** The signed-in local account, or null. */
    public MessageManager getMessageManager() {
        return UserDb.find(getKeyHash(), context);
    }

    /** The local accounts: the main one and its decoys. */
    public AccountList getAccountList() {
        AccountList accounts = new AccountList();
        accounts.addAll(UserDb.all(context));
        return accounts;
    }

    /** The wrong passwords typed since the last sign-in. */
    public int getFailCount(MessageManager account, Context context) {
        return PreferenceHelper.getInt("wrongLoginTime", context);
    }

    private LoginStatus loginStatus;

    /** Whether this account has not logged out yet: the first logout explains itself once. */
    public LoginStatus getLoginStatus() {
        if (loginStatus == null) {
            loginStatus = new LoginStatus();
            loginStatus.firstLogout = !"false".equals(PrefKeys.getString("logout_first", context));
        }
        return loginStatus;
    }

    /** The cloud's secure cookie, its dot-separated parts, and the cloud's AES key. */
    public String secureCookie;
    public String[] cookieParts;
    public byte[] cloudAesKey;

    /** The server's public key, once it has sent one. */
    public byte[] publicKey;
    /** Digested twice, the key that the password hash is kept encrypted under. */
    public final String DIGEST_SEED = "cysano.password";

    public String getSessionKey() {
        return sessionKey;
    }

    /** The key that push messages are addressed to: the account's id. */
    public String getUserKey() {
        return String.valueOf(userInfo.userId);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Set once initAllData has run. */
    public boolean dataInitialized;

    /** Opens the local database (off the main thread), so sign-in finds it ready. */
    public void initAllData() {
        UserDb.open(context);
    }

    public Context getContext() {
        return context;
    }

    /** The local account signed in to (its id in the local database). */
    public int getCurrentUserId() {
        return currentUserId;
    }

    public long getUserId() {
        return userInfo.userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setProvision(String phoneNumber, int provision) {
        provisions.put(phoneNumber, provision);
    }

    /** Identifies the account whose key is open: the id of the current account. */
    public int getKeyHash() {
        return PreferenceHelper.getInt("currentUserId", context);
    }

    /** What a sign-in on the lock screen records: photos, location, the typed password. */
    public MigrationState getLoginState() {
        return loginState;
    }

    public AppSession getLoginConfig() {
        return this;
    }

    public int getLoginType() {
        return clientType;
    }

    public void recordLoginSuccess(LoginSuccessItem item) {
        lastLoginSuccess = item;
    }

    // ---- private numbers

    /** The numbers the last number search offered. */
    public List<CodeBean> telviVexCodes;
    /** The numbers kept for the number screen's first page. */
    public List<CodeBean> cachedCodeList;
    /** The numbers the number screen pages through. */
    public List<CodeBean> currentCodeList;
    /** The countries numbers are offered in; null until the server has said. */
    public int[] availableCountryCodes;
    public String primaryNumber;
    /** The number being replaced by a new one; cleared once the new one is ordered. */
    public String pendingPhoneNumber;

    public void setPrimaryNumber(String phoneNumber, int provision) {
        primaryNumber = phoneNumber;
        setProvision(phoneNumber, provision);
    }

    public void setPendingPhoneNumber(String phoneNumber) {
        pendingPhoneNumber = phoneNumber;
    }

    /** Whether calls may ring now. */
    public DndPolicy getDndPolicy() {
        return new DndPolicy(context);
    }

    /** The plans of the account's numbers are asked for again (the reply stores them). */
    public void refresh() {
        Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0L, 0);
    }

    /** Whether the client is connected to the servers. */
    public boolean isOnline() {
        return connectState == 1;
    }

    /** True while the friend list is on screen. */
    public static boolean friendListShowing;
    /** Set when friends are to be added automatically on the next chance. */
    public static boolean autoAddPending;
    /** The key of a user to add as a friend, and the key the two users share, when one is pending. */
    public static String pendingAddKey;
    public static String pendingMutualKey;
    public boolean autoAddFriendEnabled;
    /** Whether the user may connect again by hand. */
    public boolean canReconnect = true;
    public boolean accountReady;
    /** The SIM's network state: 1 to 3 when a network is known. */
    public int networkState;
    public boolean superPasswordEntered;
    public boolean resettingSuperPassword;
    private Map<Long, Integer> cookieTagMap = new HashMap<Long, Integer>();
    /** Public ids (as text) of users to add automatically, to the invitation id to answer. */
    private final HashMap<String, String> autoAddMap = new HashMap<String, String>();
    private final HashMap<String, String> autoAddParams = new HashMap<String, String>();
    private final FriendList followerList = new FriendList();
    /** The account whose friends, invitations and circles are loaded. */
    private long listsOwner = -1;
    private FriendList friendList;
    private InviteFriendList inviteFriendList;
    private CircleList circleList;
    private ContactList contacts;

    /** Reads the signed-in account's friends, invitations and circles, once per account. */
    private void loadLists() {
        if (listsOwner != getUserId()) {
            listsOwner = getUserId();
            friendList = new FriendList();
            friendList.addAll(FriendStore.load(listsOwner, false, context));
            inviteFriendList = new InviteFriendList();
            inviteFriendList.addAll(FriendStore.load(listsOwner, true, context));
            circleList = CircleDao.loadCircles(listsOwner, context);
        }
    }

    public FriendList getFriendList() {
        loadLists();
        return friendList;
    }

    public InviteFriendList getInviteFriendList() {
        loadLists();
        return inviteFriendList;
    }

    /** Users who follow this one without being friends. */
    public FriendList getFollowerList() {
        return followerList;
    }

    public CircleList getCircleList() {
        loadLists();
        return circleList;
    }

    /** The invitations not yet answered. */
    public int getNewFriendCount() {
        return getInviteFriendList().size();
    }

    /** The device's contacts, read when first asked for. */
    public ContactList getContacts() {
        if (contacts == null) {
            contacts = new ContactList();
            updateContacts(contacts);
        }
        return contacts;
    }

    /** Reads the device's contacts again into the list, when the app may read them. */
    public void updateContacts(ContactList list) {
        if (ContactCallbacks.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            ArrayList<FriendContact> read = ContactProvider.getContacts(context);
            list.clear();
            list.addAll(read);
        }
    }

    /** The signed-in user, with the name kept on this device. */
    public UserInfo getMyProfile() {
        if (userInfo.nickName == null) {
            userInfo.nickName = PreferenceHelper.getString("nickName_" + userInfo.userId, context);
        }
        return userInfo;
    }

    public void setMyProfile(UserInfo profile) {
        userInfo.nickName = profile.nickName;
        userInfo.displayName = profile.displayName;
    }

    /** Requests sent and not yet answered: command cookie to command tag. */
    public Map<Long, Integer> getCookieTagMap() {
        return cookieTagMap;
    }

    public void setCookieTagMap(Map<Long, Integer> map) {
        cookieTagMap = map;
    }

    public HashMap<String, String> getAutoAddMap() {
        return autoAddMap;
    }

    /** The parameters of a pending automatic add: userID, kexinID, inviteID, circleID, pwID. */
    public HashMap<String, String> getAutoAddParams() {
        return autoAddParams;
    }

    /** Whether the maps can be shown: they need Google Play services. */
    public boolean mapsEnabled = true;

    /** The account (authority) whose data is shown: the signed-in account's id. */
    public int getAuthorityId() {
        return (int) userInfo.userId;
    }

    /** The accounts kept on this device. */
    public java.util.List<core.app.lib.model.account.MessageManager> getProfiles() {
        return core.app.lib.db.UserDb.all(context);
    }
}
