package ws.cysano.im.JucoreAdp.AdaptorToJni;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ws.cysano.im.JucoreAdp.Types.DataStructs.ActivationResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DeviceElement;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.RegisterResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;
import ws.cysano.im.JucoreAdp.Types.DataStructs.search_item_response;

/**
 * Stand-in for the servers behind the client library, which can't be had: one in-memory store per
 * process of accounts, devices and their activation, profiles, friends, groups, the messages held
 * for each account, and the mail handed to the mail server. The client stand-in reads and writes
 * it; every answer is computed from what is stored here.
 */
public final class Servers {
    public static final int ERR_BAD_REQUEST = 400;
    public static final int ERR_NOT_SIGNED_IN = 401;
    public static final int ERR_WRONG_CODE = 403;
    public static final int ERR_NOT_FOUND = 404;
    /** A request whose service (billing, private numbers) this stand-in does not serve. */
    public static final int ERR_NOT_SERVED = 501;

    static final class Account {
        final long userId;
        final long publicUserId;
        final String login;
        final UserProfileInfo profile = new UserProfileInfo();
        int profileVersion;
        final Set<Long> friends = new LinkedHashSet<>();
        final Set<String> devices = new LinkedHashSet<>();
        final List<IncomingMessage> held = new ArrayList<>();
        String superPassword;

        Account(long userId, String login) {
            this.userId = userId;
            this.publicUserId = 100000000L + userId;
            this.login = login;
        }
    }

    /** A rest call's answer: its error code and result text. */
    static final class Reply {
        final int errCode;
        final String result;

        Reply(int errCode, String result) {
            this.errCode = errCode;
            this.result = result;
        }
    }

    static final class Group {
        final Set<Long> members = new LinkedHashSet<>();
        int version;
    }

    private static final SecureRandom random = new SecureRandom();
    static final Map<Long, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Account> byLogin = new HashMap<>();
    /** Device id to {login, activation code} until the device is activated. */
    private static final Map<String, String[]> pending = new HashMap<>();
    private static final Map<String, Long> activated = new HashMap<>();
    static final Map<Long, NativeClient> online = new HashMap<>();
    static final Map<Long, Group> groups = new HashMap<>();
    /** Mail handed to the mail server: {to, subject, content}. */
    public static final List<String[]> outbox = new ArrayList<>();
    private static long lastUserId;
    private static long lastGroupId;

    private Servers() {
    }

    static synchronized RegisterResponse register(String deviceId, String login) {
        RegisterResponse r = new RegisterResponse();
        if (login == null || login.trim().isEmpty()) {
            r.errCode = ERR_BAD_REQUEST;
            return r;
        }
        r.returnedActiveCode = 1000 + random.nextInt(9000);
        pending.put(deviceId, new String[]{login.trim(), String.valueOf(r.returnedActiveCode)});
        // A new device of an account with a linked email gets its code only by mail.
        Account a = find(login.trim());
        if (a != null && a.profile.email != null && !a.devices.contains(deviceId)) {
            outbox.add(new String[]{a.profile.email, "Activation code", String.valueOf(r.returnedActiveCode)});
            r.returnedActiveCode = 0;
        }
        return r;
    }

    /** The account of the login, or of the linked email. */
    private static Account find(String login) {
        Account found = byLogin.get(login);
        for (Account a : accounts.values()) {
            if (found == null && login.equals(a.profile.email)) {
                found = a;
            }
        }
        return found;
    }

    /** Activates the device; aDevicesAlreadyActived lists the account's other devices. */
    static synchronized ActivationResponse activate(String deviceId, int code) {
        ActivationResponse r = new ActivationResponse();
        String[] p = pending.get(deviceId);
        if (p == null) {
            r.errCode = ERR_NOT_FOUND;
            return r;
        }
        if (!p[1].equals(String.valueOf(code))) {
            r.errCode = ERR_WRONG_CODE;
            return r;
        }
        pending.remove(deviceId);
        Account a = find(p[0]);
        if (a == null) {
            a = new Account(++lastUserId, p[0]);
            accounts.put(a.userId, a);
            byLogin.put(a.login, a);
        }
        r.aDevicesAlreadyActived = new Vector<>();
        for (String d : a.devices) {
            DeviceElement e = new DeviceElement();
            e.deviceId = d;
            r.aDevicesAlreadyActived.add(e);
        }
        a.devices.add(deviceId);
        activated.put(deviceId, a.userId);
        r.userID = a.userId;
        r.publicUserID = a.publicUserId;
        return r;
    }

    /** The account the device is activated for, or 0. */
    static synchronized long userOf(String deviceId) {
        Long id = activated.get(deviceId);
        return id == null ? 0 : id;
    }

    /** Whether the key is an account's user id, as a friend's call addresses the friend. */
    public static synchronized boolean isUser(String key) {
        return accounts.keySet().stream().anyMatch(id -> id.toString().equals(key));
    }

    static synchronized Account account(long userId) {
        return accounts.get(userId);
    }

    /** Users whose public id, login or display name equals the key. */
    static synchronized Vector<search_item_response> search(String key) {
        Vector<search_item_response> found = new Vector<>();
        for (Account a : accounts.values()) {
            if (key != null && (key.equals(String.valueOf(a.publicUserId)) || key.equals(a.login)
                    || key.equals(a.profile.displayName))) {
                search_item_response item = new search_item_response();
                item.userID = a.userId;
                item.publicUserID = a.publicUserId;
                item.displayName = a.profile.displayName;
                found.add(item);
            }
        }
        return found;
    }

    /** Holds the message for its addressee; returns the addressee's client when it is online. */
    static synchronized NativeClient hold(IncomingMessage message) {
        accounts.get(message.touId).held.add(message);
        return online.get(message.touId);
    }

    /** Hands over, and stops holding, the messages held for the user. */
    static synchronized List<IncomingMessage> takeHeld(long userId) {
        Account a = accounts.get(userId);
        if (a == null) {
            return new ArrayList<>();
        }
        List<IncomingMessage> list = new ArrayList<>(a.held);
        a.held.clear();
        return list;
    }

    static synchronized long newGroupId() {
        return ++lastGroupId;
    }
}
