/*
 * Turns incoming push messages into Android status-bar notifications, choosing text, sound, lights
 * and alert behaviour per message type and per sender. showNotification is the entry point. It
 * drops the push unless the app is activated, the environment allows it and the session state
 * permits posting, debounces types 1 and 18 per sender for 20 seconds, and decodes PSTN call
 * payloads into AppSession.pstnCallState and pendingCall. It then asks NotifySettingsStore whether
 * the sender is enabled and what text and sound to use, with generated text from buildOfflineText
 * through getTickerText and sounds from getSoundUri or getSoundUriById. The notification is posted
 * through the static notificationManager under an id derived from the sender; that id also serves
 * as the tap PendingIntent's request code and is the one cancelLast cancels. For types 252 and 250
 * the PSTN call state must be written before buildOfflineText runs, which is the order
 * showNotification keeps.
 */
package app.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import app.broadcast.BroadcastActions;
import app.telvivex.db.CallLogHelper;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.model.AppSession;
import app.im.core.logic.call.DndPolicy;
import app.im.core.logic.call.PendingCall;
import app.client.base.model.call.MissedCallRecord;
import app.im.core.logic.pstn.PstnDecoder;
import app.im.core.logic.pstn.message.PstnMessageHandler;
import app.im.core.logic.pstn.message.model.PstnCallInfo;
import app.im.core.logic.pstn.message.model.PstnCallState;
import app.im.core.logic.pstn.message.model.PstnMessage;
import app.model.phone.country.CountryCodeChecker;
import app.im.core.logic.settings.MigrationState;
import app.im.core.logic.settings.NotifySettings;
import app.main.core.model.settings.NotifySettingsStore;
import app.im.core.logic.voicemail.model.VoiceMailInfo;
import app.im.core.logic.voicemail.payload.VoiceMailPayload;
import app.im.core.ui.chat.privatemsg.PrivateMsgCodec;
import app.model.privatemsg.PrivateMsgUtil;
import app.im.core.ui.chat.privatemsg.payload.PrivateMsgPayload;
import app.im.core.ui.handlers.sound.config.FeatureFlags;
import app.im.core.util.AppBackgroundChecker;
import app.main.core.util.AppEnvironment;
import app.im.core.util.AppSwitcher;
import app.util.AppUtil;
import app.util.Logger;
import app.im.core.util.NotificationBuilderFactory;
import app.im.core.util.NotificationCleaner;
import app.util.StringUtils;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.chat.secretary.ServerSecretaryActivity;

/**
 * 用户自定提醒功能
 */
public class PushNotifier {

    /**
     * Created lazily from the first Context that a cancel method or showNotification receives,
     * then shared by all of them. The cancel helpers obtain it through the application context,
     * while showNotification uses the context it was given.
     */
    public static NotificationManager notificationManager = null;

    /**
     * Id of the most recent post from showNotification, derived from the sender id; cancelLast
     * cancels exactly this id, so a later post for another sender moves its target. It is 1 until
     * something has been posted.
     */
    public static int notificationId = 1;

    // for filter short time msg
    public static HashMap<String, Long> filterTimestamps = new HashMap<String, Long>();

    /**
     * Cancels every notification this app has posted, first creating the shared manager if no
     * earlier call did.
     */
    public static void cancelAll(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancelAll();
    }

    /**
     * Cancels only the notification under the id last used by showNotification (1 before any
     * post); posts made earlier for other senders keep their own ids and stay visible.
     */
    public static void cancelLast(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(notificationId);
    }

    /**
     * Maps a server localisation key to a local string. It returns null for any other key, for a
     * null key, or when one of the two number-carrying keys arrives with an empty la. Example:
     * locKey "Key_call_renew_fail" with la set formats la through CountryCodeChecker and inserts
     * it into R.string.Key_7048; the same key with an empty la yields null.
     */
    public static String getLocKeyText(Context context, String locKey, String la) {
        String result = null;
        // Keys are compared with equals, so matching is case-sensitive; "EB1" ignores la entirely.
        if (locKey != null && locKey.equals("EB1")) {
            result = context.getString(R.string.my_account_email_actived);
        } else if (locKey != null && locKey.equals("Key_call_renew_fail")) {
            if (!StringUtils.isEmpty(la)) {
                result = context.getString(R.string.Key_7048, CountryCodeChecker.formatNumber(la));
            }
        } else if (locKey != null && locKey.equals("Key_call_cancel_service")) {
            if (!StringUtils.isEmpty(la)) {
                result = context.getString(R.string.Key_call_cancel_service, CountryCodeChecker.formatNumber(la));
            }
        }
        return result;
    }

    /**
     * Cancels one notification by id, for callers that know the id showNotification used, which is
     * the sender id parsed as a number, or 1001 when parsing failed.
     */
    public static void cancelNotification(Context context, int id) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(id);
    }

    /**
     * Debounces repeated pushes of the same type from the same sender within 20 seconds. The key
     * joins both values, so type "18" from sender "42" becomes "msgType:18_42", and a different
     * type or sender has its own independent window.
     */
    public static boolean isFiltered(String msgType, String kexinId) {
        boolean result = false;

        Long ts;
        String filter = "msgType:" + msgType + "_" + kexinId;

        ts = filterTimestamps.get(filter);
        // The first sighting of a key records the current time and lets the message through.
        if (ts == null) {
            filterTimestamps.put(filter, System.currentTimeMillis());
            result = false;
        } else {
            long dur = System.currentTimeMillis() - ts;
            Logger.debug("PushNotification", "filter = " + filter + ", duration = " + dur);
            // The window counts from the last message that was let through, not the last one seen,
            // because a filtered hit does not refresh the stored time. Example: accepted at t=0, a
            // hit at t=15 s is filtered, a hit at t=25 s passes (25 000 > 20 000) and restarts the
            // window from 25 s.
            if (dur > 20 * 1000) {
                filterTimestamps.put(filter, System.currentTimeMillis());
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Entry point for one incoming push. Each guard below returns early, so a push failing any
     * check produces no notification. The PSTN branch and types 6 and 7 write session call state
     * before the settings checks, so those writes remain even when a later check returns without
     * posting.
     */
    public static void showNotification(Context context, String msgType, String kexinId, String meta, String locKey,
            String pushContent, String template, String la) {
        Logger.info("showNotification", "msgType:" + msgType + ",pushContent:" + pushContent
                + ",kexinId:" + kexinId + ",locKey:" + locKey + ",template:" + template + ",la:" + la);
        // Nothing is shown until the app has been activated on this device.
        if (!AppSwitcher.hasActivated(context)) {
            Logger.info("PushNotification", "AppSwitcher.hasActivated is false");
            return;
        }

        // In the private-call environment only type 181 is handled, and it bypasses every later
        // check by going straight to show181Push instead of the status bar; every other type is
        // dropped here.
        if (AppEnvironment.isPrivateCall(context)) {
            if (msgType != null && msgType.equals("181")) {
                String notiStr = "";
                // getLocKeyText may return null for an unknown key. The pushed text wins when
                // present, and the localised text only fills in for an empty pushContent.
                if (!StringUtils.isEmpty(locKey)) {
                    notiStr = getLocKeyText(context, locKey, la);
                }
                if (StringUtils.isEmpty(pushContent)) {
                    pushContent = notiStr;
                }
                if (!StringUtils.isEmpty(pushContent)) {
                    show181Push(pushContent, context);
                }
            }
            return;
        }

        // In the legacy environment, every push is dropped while AppSession.canAcceptPush is
        // false.
        if (AppEnvironment.isLegacy(context)) {
            if (!AppSession.canAcceptPush) {
                Logger.info("PushNotification", "I am in dataMigrating, can not acceptPushNotification, skip receive msgType:"
                        + msgType);
                return;
            }
        }

        // A legacy install whose data has already migrated, with the other app also installed,
        // leaves these pushes unshown here.
        if (AppEnvironment.isLegacy(context)) {
            if (AppEnvironment.isDataMigrated(context)) {
                if (AppEnvironment.hasOtherApp(context)) {
                    Logger.info("PushNotification",
                            "I am cysano, data has migrate to cmn,and has installed cmn app, skip receive msgType:"
                                    + msgType);
                    return;
                }
            }
        }

        // filter
        if (msgType.equals("18")) {
            // Type 18 from the same sender is shown at most once per 20-second window.
            if (isFiltered(msgType, kexinId))
                return;
        } else if (msgType.equals("1")
                && ("Your CysaNo account was accessed from a new device.".equals(template)
                        || "您在新设备上登陆了CoverMe。".equals(template))) {
            // Get a new device login notify( just show recieve a notify)
        } else if (msgType.equals("1")) {
            // Ordinary type 1 messages get the same 20-second debounce; pushes carrying either of
            // the two new-device login templates matched just above skip it, so each of those is
            // shown.
            if (isFiltered(msgType, kexinId))
                return;
        } else if (msgType.equals("181")) {
            // locKey "notifyCN", compared case-insensitively, only sets a stored preference flag
            // and never shows a notification.
            if ("notifyCN".equalsIgnoreCase(locKey)) {
                PreferenceHelper.putBoolean(PrefKeys.NOTIFY_CN, true, context);
                return;
            }
        }

        // filter business
        if (msgType.equals("18")) {
            // Type 18 needs a meta JSON array whose first element reads as the long 0. Example:
            // "[0, ...]" continues, "[123]" returns, and null meta or text that is not a JSON
            // array also returns.
            if (meta == null) {
                Logger.debug("PushNotification", "skip showNotification");
                return;
            } else {
                JSONArray jsonData = null;
                try {
                    jsonData = new JSONArray(meta);
                    long sendTo = jsonData.getLong(0);
                    if (sendTo != 0) {
                        Logger.debug("PushNotification", "skip showNotification");
                        return;
                    }
                } catch (JSONException e) {
                    Logger.debug("PushNotification", "skip showNotification");
                    return;
                }
            }
        }

        Logger.debug("PushNotification", "showNotification");

        boolean bOnlineStatus = false;
        boolean bPreparing = false;
        boolean isUnRegister = false;

        AppSession session = AppSession.getInstance();

        bOnlineStatus = session.isOnline();
        bPreparing = session.registerMode;
        isUnRegister = session.userInfo.isDeactivated(context);

        // Posting continues only while none of these hold: the session is online, connectState
        // equals 2, registerMode is set, or the account is deactivated.
        if (bOnlineStatus || 2 == session.connectState || bPreparing || isUnRegister) {
            Logger.debug("PushNotification", "abort showNotification : isOnline=" + bOnlineStatus + " connectStatus="
                    + session.connectState + " inRegisting=" + bPreparing + " deactive=" + isUnRegister);
            return;
        }

        // A fresh store is used for each push. ns stays null when no settings exist, and the cmn
        // ticker substitution and the alert calls further down test for that null.
        NotifySettingsStore notifySettingsStore = new NotifySettingsStore();
        NotifySettings ns = null;
        String tickerText = null;

        // These flags are applied at the end by assigning n.flags directly, which replaces
        // whatever flags the builder set; the 252 branch may add FLAG_INSISTENT before then.
        int notifFlage = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        // PSTN pushes carry meta as a JSON object with a base64 "info" payload and an integer
        // "k1". A missing key, non-JSON meta or a decode failure aborts the whole push.
        if (msgType.equals("252")
                || msgType.equals("250")
                || msgType.equals("254")) {
            JSONObject pstnObject = null;
            byte[] bytes = null;
            int k1;
            try {
                pstnObject = new JSONObject(meta);
                String metaData = pstnObject.getString("info");
                bytes = Base64.decode(metaData, 10);
                k1 = pstnObject.getInt("k1");
            } catch (Exception e) {
                Logger.info("PSTN push call", "get meta failed!");
                e.printStackTrace();
                return;
            }

            // Type 254 is renamed to 252 or 250 from k1 and, for k1 8, from the "st" sub-type,
            // where a missing st counts as 0. Example: k1 8 with st 1 becomes 252; k1 596 becomes
            // 250. An unmatched combination keeps 254, goes through decodeCallInfo below, then
            // gets no ticker text and is dropped at the tickerText check.
            if (msgType.equals("254")) {
                if (k1 == 8) {
                    int k2 = 0;
                    try {
                        k2 = pstnObject.getInt("st");
                    } catch (Exception e) {
                        k2 = 0;
                    }
                    Logger.info("Push", "start convert 254 msg->container(8), subType:" + k2);
                    switch (k2) {
                        case 0:
                        case 1:
                            msgType = "252";
                            break;
                        case 6:
                            msgType = "250";
                            break;
                        default:
                            Logger.warn("OnPSTNCallMessageIn", "Dont handle 254 msg->container(8) subType:" + k2);
                    }
                } else if (k1 == 595) {
                    msgType = "252";
                } else if (k1 == 596) {
                    msgType = "250";
                } else {
                    Logger.error("OnPSTNCallMessageIn", "Dont handle 254 msg subType:" + msgType);
                }
            }

            // Incoming PSTN call: pstnCallState is replaced with a new object just before
            // PstnMessageHandler runs on the decoded container, and the 252 ticker text later
            // reads its numbers.
            if (msgType.equals("252")) {
                if (bytes == null) {
                    return;
                }
                PstnMessage psContainer = new PstnDecoder().decodeContainer(bytes);
                AppSession.getInstance().pstnCallState = new PstnCallState();
                new PstnMessageHandler().handle(psContainer);
                // The pending call records the type, sender and raw meta. It is stored before the
                // foreground check, so it stays set even when that check returns without a
                // notification.
                PendingCall pendingCall = new PendingCall(msgType, kexinId, meta, true);
                AppSession.getInstance().pendingCall = pendingCall;
                // The cmn variant is excluded from this shortcut, so there a foreground call still
                // gets a notification.
                if (AppBackgroundChecker.isForeground(context) && !AppEnvironment.isCmnVersion(context)) {
                    Logger.debug("PushNotification", "app foreground, not cmn, private call in");
                    // do not show notification, repost a broadcast, Activity
                    // maybe react to it.
                    BroadcastActions.send(BroadcastActions.PSTN_CALL_IN, context);
                    return;
                }
            } else {
                // Missed PSTN call, or an unmatched 254: the call state is built here from the
                // decoded numbers, direction is set to 2, and no pending call is kept.
                PstnCallInfo callInfo = new PstnDecoder().decodeCallInfo(bytes);
                AppSession.getInstance().pstnCallState = new PstnCallState();
                PstnCallState callState = AppSession.getInstance().pstnCallState;
                callState.direction = 2;
                callState.fromNumber = String.valueOf(callInfo.fromNumber);
                // When the caller number parses and its country code is supported, both codes come
                // from CountryCodeChecker and the callee number is used as decoded. Otherwise both
                // codes come from the native parser, with the callee number adjusted first.
                PhoneNumber info = CountryCodeChecker.parse(callState.fromNumber);
                if (info != null && CountryCodeChecker.isSupportedCountry(info.getCountryCode())) {
                    callState.fromCountryCode = (short) info.getCountryCode();
                    callState.toNumber = String.valueOf(callInfo.toNumber);
                    callState.toCountryCode = (short) CountryCodeChecker.getCountryCode(callState.toNumber);
                } else {
                    // the parser is asked a second time when it returns 0
                    callState.fromCountryCode = Jucore.getInstance().getPhoneNumberParser()
                            .GetCountryCode(callState.fromNumber);
                    if (callState.fromCountryCode == 0) {
                        callState.fromCountryCode = Jucore.getInstance().getPhoneNumberParser()
                                .GetCountryCode(callState.fromNumber);
                        if (callState.fromCountryCode == 0) {
                            callState.fromCountryCode = 1; // default USA
                        }
                    }

                    // A callee number below 10 000 000 000 gets 10 000 000 000 added before
                    // lookup. Example: 1234567890 becomes 11234567890, while 44123456789 is
                    // already above the bound and is kept as it is.
                    if (callInfo.toNumber < 10000000000L)
                        callInfo.toNumber = callInfo.toNumber + 10000000000L;

                    callState.toNumber = String.valueOf(callInfo.toNumber);
                    callState.toCountryCode = Jucore.getInstance().getPhoneNumberParser()
                            .GetCountryCode(callState.toNumber);
                    if (callState.toCountryCode == 0) {
                        callState.toCountryCode = Jucore.getInstance().getPhoneNumberParser()
                                .GetCountryCode(callState.toNumber);
                        if (callState.toCountryCode == 0) {
                            callState.toCountryCode = 1; // default USA
                        }
                    }
                }
                AppSession.getInstance().pendingCall = null;
            }
        } else if (msgType.equals("6")) {
            // Type 6 records a pending call before the settings check, so it remains set even if
            // that check drops the notification; type 7 clears it in the same position.
            PendingCall pendingCall = new PendingCall(msgType, kexinId, meta, true);
            AppSession.getInstance().pendingCall = pendingCall;
        } else if (msgType.equals("7")) {
            AppSession.getInstance().pendingCall = null;
        }

        // Unlike the cancel helpers, this creates the manager from the passed context rather than
        // the application context, if none exists yet.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationBuilderFactory nf = new NotificationBuilderFactory(context);
        Notification.Builder notification = nf.createBuilder();
        // Lights blink 1000 ms on and 500 ms off. The defaults set here are overwritten by later
        // setDefaults calls in several branches.
        notification.setLights(0xFF00FF00, 1000, 500);
        notification.setDefaults(Notification.DEFAULT_LIGHTS);
        boolean isMigrating = MigrationState.isMigrating(context);
        // The blank icon goes together with the null title set further down; both apply while
        // migration runs outside the cmn variant.
        if (isMigrating && !AppEnvironment.isCmnVersion(context)) {
            notification.setSmallIcon(R.drawable.welcome_blank_icon32);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setSmallIcon(R.drawable.welcome_white_icon32);
        } else {
            notification.setSmallIcon(R.drawable.welcome_icon32);
        }
        notification.setWhen(System.currentTimeMillis());

        // The sender id doubles as the notification id, so each sender has one slot that a newer
        // push replaces. Long.parseLong followed by the int cast keeps only the low 32 bits:
        // "12345" gives 12345, while "abc" or null throws and falls back to 1001, so all
        // non-numeric senders share one slot.
        try {
            notificationId = (int) Long.parseLong(kexinId);
        } catch (Exception e) {
            notificationId = 1001;
        }

        // Read once. The call branches below use it to choose the default sound over a custom
        // ringtone, and the alert step uses it to pick alert or alertBasic.
        DndPolicy dndPolicy = AppSession.getInstance().getDndPolicy();

        boolean isValidSettings = false;
        // Each typed branch below follows one pattern. If the store reports the sender disabled
        // for the given code, the push is dropped; missing settings fall back to generated text;
        // and a stored ticker of null or "default" (any case) is regenerated and flagged
        // usesDefaultText for the cmn check further down.
        if (msgType.equals("250")) {
            // A null call state aborts because the generated ticker text reads its numbers.
            if (AppSession.getInstance().pstnCallState == null)
                return;
            // Missed PSTN calls look up settings by the caller number, not by kexinId.
            isValidSettings = notifySettingsStore.isEnabled(AppSession.getInstance().pstnCallState.fromNumber, 9);
            if (isValidSettings) {
                ns = notifySettingsStore.getSettings(AppSession.getInstance().pstnCallState.fromNumber, 9);
                if (ns != null) {
                    tickerText = ns.missedCallTickerText;
                    if (tickerText == null || tickerText.equalsIgnoreCase("default")) {
                        tickerText = getTickerText(context, msgType, kexinId);
                        ns.usesDefaultText = true;
                    }

                    // A ringtone setting other than "off" enables a sound, but the sound itself is
                    // taken from msgSoundId, not from the ringtone name.
                    if (!ns.callRingtone.equals("off")) {
                        Uri soundUri = getSoundUriById(context, ns.msgSoundId);
                        notification.setSound(soundUri);
                    }
                } else {
                    tickerText = getTickerText(context, msgType, kexinId);
                }
            } else {
                Logger.info("PushNotification", "ignore pstn missed call notify");
                return;
            }
        } else if (msgType.equals("6")) {
            // Type 6 looks up settings by kexinId with code 3. A missing settings entry still
            // shows the notification with generated text.
            isValidSettings = notifySettingsStore.isEnabled(kexinId, 3);
            if (isValidSettings) {
                ns = notifySettingsStore.getSettings(kexinId, 3);
                if (ns != null) {
                    tickerText = ns.callTickerText;
                    if (tickerText == null || tickerText.equalsIgnoreCase("default")) {
                        tickerText = getTickerText(context, msgType, kexinId);
                        ns.usesDefaultText = true;
                    }

                    if (!ns.callRingtone.equals("off")) {
                        // Sound is added only while dndPolicy is active, and then only as the
                        // system default; otherwise this branch sets no sound.
                        if (dndPolicy.isActive()) {
                            notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                        }
                    }
                } else {
                    tickerText = getTickerText(context, msgType, kexinId);
                }
            } else {
                Logger.info("PushNotification", "ignore invitation notify");
                return;
            }
        } else if (msgType.equals("252")) {
            if (AppSession.getInstance().pstnCallState == null)
                return;
            // Incoming PSTN calls look up settings by the caller number with code 8.
            isValidSettings = notifySettingsStore.isEnabled(AppSession.getInstance().pstnCallState.fromNumber, 8);
            if (isValidSettings) {
                ns = notifySettingsStore.getSettings(AppSession.getInstance().pstnCallState.fromNumber, 8);
                if (ns != null) {
                    tickerText = ns.callTickerText;
                    if (tickerText == null || tickerText.equalsIgnoreCase("default")) {
                        tickerText = getTickerText(context, msgType, kexinId);
                        ns.usesDefaultText = true;
                    }
                    if (!ns.callRingtone.equals("off")) {
                        // With dndPolicy active the system default sound is used instead of the
                        // ringtone. In the cmn variant with the policy inactive, this branch sets
                        // no sound and no extra flag.
                        if (dndPolicy.isActive()) {
                            notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                        } else if (!AppEnvironment.isCmnVersion(context)) {
                            Uri soundUri = getSoundUri(context, ns.callRingtone);
                            notification.setSound(soundUri);
                            // keep ringing until the user reacts
                            notifFlage |= Notification.FLAG_INSISTENT;
                        }
                    }
                } else {
                    tickerText = getTickerText(context, msgType, kexinId);
                }
            } else {
                Logger.info("PushNotification", "ignore pstn invitation notify");
                return;
            }
        } else if (msgType.equals("7")) {
            // Type 7 mirrors the missed PSTN branch but looks up settings by kexinId with code 5.
            isValidSettings = notifySettingsStore.isEnabled(kexinId, 5);
            if (isValidSettings) {
                ns = notifySettingsStore.getSettings(kexinId, 5);
                if (ns != null) {
                    tickerText = ns.missedCallTickerText;
                    if (tickerText == null || tickerText.equalsIgnoreCase("default")) {
                        tickerText = getTickerText(context, msgType, kexinId);
                        ns.usesDefaultText = true;
                    }

                    if (!ns.callRingtone.equals("off")) {
                        Uri soundUri = getSoundUriById(context, ns.msgSoundId);
                        notification.setSound(soundUri);
                    }
                } else {
                    tickerText = getTickerText(context, msgType, kexinId);
                }
            } else {
                Logger.info("PushNotification", "ignore missed call notify");
                return;
            }
        } else if (msgType.equals("253")) {
            // For 253 the settings key is the id decoded from the payload, while the ticker text
            // still uses the pushed kexinId, so the two may differ.
            PrivateMsgPayload payload = new PrivateMsgPayload(meta);
            PrivateMsgCodec codec = new PrivateMsgCodec();
            String kexinID = codec.decode(payload.content, true).getKexinId();
            isValidSettings = notifySettingsStore.isEnabled(kexinID, 7);
            if (isValidSettings) {
                ns = notifySettingsStore.getSettings(kexinID, 7);
                if (ns != null) {
                    tickerText = ns.msgTickerText;
                    if (tickerText == null || tickerText.equalsIgnoreCase("default")) {
                        tickerText = getTickerText(context, msgType, kexinId);
                        ns.usesDefaultText = true;
                    }
                    // A msgSoundId of 0 leaves the sound unset here; only a missing settings entry
                    // turns on the default sound.
                    if (ns.msgSoundId != 0) {
                        Uri soundUri = getSoundUriById(context, ns.msgSoundId);
                        notification.setSound(soundUri);
                    }
                } else {
                    tickerText = getTickerText(context, msgType, kexinId);
                    notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                }
            } else {
                Logger.info("PushNotification", "ignore private msg notify");
                return;
            }
        } else if ("249".equals(msgType)) {
            // For 249 the id decoded from the voice-mail payload selects the settings. kexinId is
            // then replaced by the sender resolved from the reuse resource id, and that value
            // feeds the ticker text, intent extras and log line. The notification id was already
            // taken from the original value.
            VoiceMailPayload payload = new VoiceMailPayload(meta);
            PrivateMsgCodec codec = new PrivateMsgCodec();
            VoiceMailInfo emailInfo = codec.decodeVoiceMail(payload.content);
            String kexinID = emailInfo.getKexinId();
            String resuseResID = emailInfo.getReuseResId();
            isValidSettings = notifySettingsStore.isEnabled(kexinID, 7);
            if (isValidSettings) {
                ns = notifySettingsStore.getSettings(kexinID, 7);
                kexinId = PrivateMsgUtil.resolveSender(resuseResID);
                if (ns != null) {
                    tickerText = ns.msgTickerText;
                    if (tickerText == null || tickerText.equalsIgnoreCase("default")) {
                        tickerText = getTickerText(context, msgType, kexinId);
                        ns.usesDefaultText = true;
                    }

                    if (ns.msgSoundId != 0) {
                        Uri soundUri = getSoundUriById(context, ns.msgSoundId);
                        notification.setSound(soundUri);
                    }
                } else {
                    tickerText = getTickerText(context, msgType, kexinId);
                    notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                }
            } else {
                Logger.info("PushNotification", "ignore private voice mail msg notify");
                return;
            }
        } else if (msgType.equals("1")
                || msgType.equals("2")
                || msgType.equals("3")
                || msgType.equals("4")
                || msgType.equals("5")
                || msgType.equals("18")
                || msgType.equals("19")
                || msgType.equals("60")
                || msgType.equals("22")
                || msgType.equals("25")) {
            // Either of the two fixed new-device login templates yields a fixed local string with
            // default sound, without consulting the settings store.
            if (msgType.equals("1") &&
                    ("Your CysaNo account was accessed from a new device.".equals(template)
                            || "您在新设备上登陆了CoverMe。".equals(template))) {
                // get a new device login notify
                tickerText = getNewDeviceLoginText(context, template);
                notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            } else if (shouldNotify(msgType, meta)) {
                isValidSettings = notifySettingsStore.isEnabled(kexinId, 2);
                if (isValidSettings) {
                    ns = notifySettingsStore.getSettings(kexinId, 2);
                    if (ns != null) {
                        tickerText = ns.msgTickerText;
                        if (tickerText == null || tickerText.equalsIgnoreCase("default")) {
                            tickerText = getTickerText(context, msgType, kexinId);
                            ns.usesDefaultText = true;
                        }
                        if (ns.msgSoundId != 0) {
                            Uri soundUri = getSoundUriById(context, ns.msgSoundId);
                            notification.setSound(soundUri);
                        }
                    } else {
                        tickerText = getTickerText(context, msgType, kexinId);
                        notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                    }
                } else {
                    Logger.info("PushNotification", "ignore msg notify");
                    return;
                }
            } else {
                // An empty group id skips the store: the push counts as enabled, ns stays null,
                // and default sound with generated text is used.
                String groupId = getGroupIdFromMeta(meta);
                isValidSettings = true;
                if (!StringUtils.isEmpty(groupId)) {
                    isValidSettings = notifySettingsStore.isEnabled(groupId, 4);
                }

                if (isValidSettings) {
                    if (StringUtils.isEmpty(groupId))
                        ns = null;
                    else
                        ns = notifySettingsStore.getSettings(groupId, 4);

                    if (ns != null) {
                        tickerText = ns.groupTickerText;
                        if (tickerText == null || tickerText.equalsIgnoreCase("default")) {
                            tickerText = getTickerText(context, msgType, kexinId);
                            ns.usesDefaultText = true;
                        }

                        // Group settings have their own ticker text and sound id fields, separate
                        // from the per-contact message fields.
                        if (ns.groupSoundId != 0) {
                            Uri soundUri = getSoundUriById(context, ns.groupSoundId);
                            notification.setSound(soundUri);
                        }
                    } else {
                        tickerText = getTickerText(context, msgType, kexinId);
                        notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                    }
                } else {
                    Logger.info("PushNotification", "ignore group msg notify");
                    return;
                }
            }
        } else if (msgType.equals("29") || msgType.equals("30")) {
            // Types 29 and 30 ignore any stored ticker text and always use generated text. With
            // settings present but msgSoundId 0 they fall back to the default sound, unlike the
            // message branches, which set none.
            isValidSettings = notifySettingsStore.isEnabled(kexinId, 2);
            if (isValidSettings) {
                ns = notifySettingsStore.getSettings(kexinId, 2);
            } else {
                Logger.info("PushNotification", "ignore circle or friend-invite msg notify");
                return;
            }
            tickerText = getTickerText(context, msgType, kexinId);

            if (ns != null) {
                if (ns.msgSoundId != 0) {
                    Uri soundUri = getSoundUriById(context, ns.msgSoundId);
                    notification.setSound(soundUri);
                } else {
                    notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                }
            } else {
                notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            }
        } else if (msgType.equals("40")) {
            isValidSettings = notifySettingsStore.isEnabled(kexinId, 2);
            if (isValidSettings) {
                ns = notifySettingsStore.getSettings(kexinId, 2);
                if (ns != null) {
                    tickerText = ns.msgTickerText;
                    if (tickerText == null || tickerText.equalsIgnoreCase("default")) {
                        tickerText = getTickerText(context, msgType, kexinId);
                        ns.usesDefaultText = true;
                    }
                    if (ns.msgSoundId != 0) {
                        Uri soundUri = getSoundUriById(context, ns.msgSoundId);
                        notification.setSound(soundUri);
                    }
                } else {
                    tickerText = getTickerText(context, msgType, kexinId);
                    notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                }
            } else {
                Logger.info("PushNotification", "ignore read alert msg notify");
                return;
            }
        } else if (msgType.equals("181")) {
            // Outside the private-call environment, type 181 becomes an ordinary notification
            // whose text comes from locKey, falling back to the pushed content. If both are null,
            // the null check below drops it.
            tickerText = getLocKeyText(context, locKey, la);
            if (StringUtils.isEmpty(tickerText)) {
                tickerText = pushContent;
            }
            notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        } else if ("20".equals(msgType)
                || "21".equals(msgType)
                || "10".equals(msgType)
                || "28".equals(msgType)) {
            // These types use the store only as an on/off switch plus its alertEnabled flag at the
            // end; the text is always generated and the sound is the default.
            isValidSettings = notifySettingsStore.isEnabled(kexinId, 6);
            if (isValidSettings) {
                ns = notifySettingsStore.getSettings(kexinId, 6);
                tickerText = getTickerText(context, msgType, kexinId);
                notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            } else {
                Logger.info("PushNotification", "ignore circle or friend-invite msg notify");
                return;
            }
        } else {
            // Any other type gets generated text. buildOfflineText returns null for types it does
            // not know, and the check below then drops the push.
            tickerText = getTickerText(context, msgType, kexinId);
            notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        }

        // Side effects done above, such as pending call or call state writes, remain even when the
        // push is dropped here.
        if (tickerText == null) {
            Logger.debug("PushNotification", "abort showNotification, tickerText empty");
            return;
        }

        notifFlage |= Notification.FLAG_SHOW_LIGHTS;

        // Tapping the notification sends this broadcast, limited to the app's own package,
        // carrying the final type, sender id and raw meta; for 249 the sender id is the resolved
        // one.
        Intent intent = new Intent("ws.cysano.im.push.notification.CLICK");
        intent.putExtra("msgType", msgType);
        intent.putExtra("kexinId", kexinId);
        intent.putExtra("meta", meta);
        intent.setPackage(context.getPackageName());

        // In the cmn variant, a ticker that was generated rather than user-defined, or one with no
        // settings at all, is replaced by a single generic string. Type 6 sends the click intent
        // as an immediate broadcast only outside that case, so a cmn type 6 with default text
        // sends none.
        if (AppEnvironment.isCmnVersion(context) && ((ns == null) || (ns != null && ns.usesDefaultText))) {
            tickerText = context.getString(R.string.cmn_pushmsg_offline_receive_msg);
        } else if (msgType.equals("6")) {
            context.sendBroadcast(intent);
        }

        String title = context.getString(R.string.cysano);
        Logger.info("PushNotification", "tickerText=" + tickerText + " ,kexinId=" + kexinId + " ,msgType="
                + msgType);
        notification.setTicker(tickerText);
        // The notification id as request code gives each sender its own PendingIntent, so a tap
        // delivers the extras of that sender's latest post.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The content text repeats the ticker. During migration outside the cmn variant the title
        // is left null, matching the blank icon chosen earlier.
        if (isMigrating && !AppEnvironment.isCmnVersion(context)) {
            notification.setContentTitle(null).setContentText(tickerText).setContentIntent(contentIntent);
        } else {
            notification.setContentTitle(title).setContentText(tickerText).setContentIntent(contentIntent);
        }
        Notification n = notification.getNotification();

        // Assigned after building, so these are the final flags on the posted notification.
        n.flags = notifFlage;

        // Type 6 also saves a missed-call record stamped with the local time as yyyy-MM-dd
        // HH:mm:ss and keyed by the numeric notification id, so a non-numeric sender is recorded
        // under 1001.
        if (msgType.equals("6")) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sf.format(new Date());
            int id = CallLogHelper.getContactId(notificationId, context);
            MissedCallRecord callRecord = new MissedCallRecord(notificationId, 1, "missed", date, 1, id);
            callRecord.save(context);

            // The two call types, 6 and 252, choose alert or alertBasic from dndPolicy; the other
            // listed types call alert whenever their settings allow it.
            if (ns != null && ns.alertEnabled) {
                if (dndPolicy.isActive()) {
                    NotificationCleaner.alert(context);
                } else {
                    NotificationCleaner.alertBasic();
                }
            }

            notificationManager.notify(notificationId, n);

            Logger.info("PushNotification", "notify");
        } else if (msgType.equals("7")) {
            if (ns != null && ns.alertEnabled) {
                NotificationCleaner.alert(context);
            }

            notificationManager.notify(notificationId, n);

            BroadcastActions.send(BroadcastActions.MISSED_CALL, context);

            Logger.info("PushNotification", "notify");
        } else if (msgType.equals("252")) {
            if (ns != null && ns.alertEnabled) {
                if (dndPolicy.isActive()) {
                    NotificationCleaner.alert(context);
                } else {
                    NotificationCleaner.alertBasic();
                }
            }

            notificationManager.notify(notificationId, n);

            Logger.info("PushNotification", "notify");
        } else if (msgType.equals("250")) {
            if (ns != null && ns.alertEnabled) {
                NotificationCleaner.alert(context);
            }

            notificationManager.notify(notificationId, n);

            BroadcastActions.send(BroadcastActions.PSTN_MISSED_CALL, context);

            Logger.info("PushNotification", "notify");
        } else if (msgType.equals("253") ||
                "249".equals(msgType)) {
            if (ns != null && ns.alertEnabled) {
                NotificationCleaner.alert(context);
            }

            notificationManager.notify(notificationId, n);

            Logger.info("PushNotification", "notify");
        } else if (msgType.equals("1")
                || msgType.equals("2")
                || msgType.equals("3")
                || msgType.equals("4")
                || msgType.equals("5")
                || msgType.equals("18")
                || msgType.equals("19")
                || msgType.equals("60")
                || msgType.equals("22")
                || msgType.equals("25")) {
            if (ns != null && ns.alertEnabled) {
                NotificationCleaner.alert(context);
            }

            notificationManager.notify(notificationId, n);

            Logger.info("PushNotification", "notify");
        } else if (msgType.equals("29")
                || msgType.equals("30")
                || msgType.equals("20")
                || msgType.equals("21")
                || msgType.equals("10")
                || msgType.equals("28")) {
            if (ns != null && ns.alertEnabled) {
                NotificationCleaner.alert(context);
            }

            notificationManager.notify(notificationId, n);

            Logger.info("PushNotification", "notify");
        } else {
            // Types not matched above, such as 181, call alert without consulting ns.
            NotificationCleaner.alert(context);
            notificationManager.notify(notificationId, n);
            Logger.info("PushNotification", "notify");
        }
    }

    // sounds are bundled raw resources, addressed by their resource ids
    public static Uri getSoundUri(Context context, String cfgValue) {
        // Names match case-insensitively. A null name, "default", an unknown name, or a disabled
        // custom-sound flag all give the same resource as "default". Example: "Taiko" selects its
        // own entry only while FeatureFlags.isCustomSoundEnabled() returns true.
        Uri soundUri = null;
        if (cfgValue == null || cfgValue.equalsIgnoreCase("default") ||
                !FeatureFlags.isCustomSoundEnabled()) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623940");
        } else if (cfgValue.equalsIgnoreCase("ring")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623945");
        } else if (cfgValue.equalsIgnoreCase("chords")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623938");
        } else if (cfgValue.equalsIgnoreCase("brisk")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623937");
        } else if (cfgValue.equalsIgnoreCase("rhythm")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623944");
        } else if (cfgValue.equalsIgnoreCase("taiko")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623946");
        } else if (cfgValue.equalsIgnoreCase("relax")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623943");
        } else if (cfgValue.equalsIgnoreCase("beach")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623936");
        } else if (cfgValue.equalsIgnoreCase("humor")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623939");
        } else if (cfgValue.equalsIgnoreCase("lady dy")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623941");
        } else if (cfgValue.equalsIgnoreCase("les premiers")) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623942");
        } else {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623940");
        }
        return soundUri;
    }

    /**
     * Returns the localised new-device login string only for the two exact template texts, and
     * null otherwise; showNotification checks the same texts first, so there it never gets null.
     */
    public static String getNewDeviceLoginText(Context context, String template) {
        return template != null && (template.equals("Your CysaNo account was accessed from a new device.")
                || template.equals("您在新设备上登陆了CoverMe。"))
                ? context.getString(R.string.my_account_email_login_on_new_device) : null;
    }

    /**
     * Id 1, any id outside 2 to 29 (0 included), or a disabled custom-sound flag all give the
     * system default notification sound. Ids 2 to 29 each map to one resource of this package.
     */
    public static Uri getSoundUriById(Context context, int id) {
        Uri soundUri = null;
        if (id == 1 || !FeatureFlags.isCustomSoundEnabled()) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            switch (id) {
                case 2:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623962");
                    break;
                case 3:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623960");
                    break;
                case 4:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623959");
                    break;
                case 5:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623963");
                    break;
                case 6:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623965");
                    break;
                case 7:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623950");
                    break;
                case 8:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623969");
                    break;
                case 9:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623955");
                    break;
                case 10:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623972");
                    break;
                case 11:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623970");
                    break;
                case 12:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623951");
                    break;
                case 13:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623954");
                    break;
                case 14:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623973");
                    break;
                case 15:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623966");
                    break;
                case 16:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623952");
                    break;
                case 17:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623953");
                    break;
                case 18:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623974");
                    break;
                case 19:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623968");
                    break;
                case 20:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623975");
                    break;
                case 21:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623964");
                    break;
                case 22:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623961");
                    break;
                case 23:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623957");
                    break;
                case 24:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623958");
                    break;
                case 25:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623976");
                    break;
                case 26:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623977");
                    break;
                case 27:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623967");
                    break;
                case 28:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623956");
                    break;
                case 29:
                    soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623971");
                    break;
                default:
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    break;
            }
        }
        return soundUri;
    }

    /**
     * Delegates with a null reuse resource id, so every generated ticker text goes through
     * buildOfflineText.
     */
    public static String getTickerText(Context context, String msgType, String kexinId) {
        String text = buildOfflineText(context, msgType, kexinId, null);
        return text;
    }

    /**
     * Returns true when a message push should use per-contact settings rather than the group path.
     * Empty meta is always true; type 1 needs "3_0_2" at index 0; other types need "4_0_6" at
     * index 8.
     */
    public static boolean shouldNotify(String msgType, String meta) {
        boolean result = false;
        boolean tmp;
        JSONArray jsonData = null;
        if (StringUtils.isEmpty(meta)) {
            result = true;
        } else if (msgType.equals("1")) {
            try {
                jsonData = new JSONArray(meta);
                tmp = jsonData.getString(0).equals("3_0_2");
                if (tmp)
                    result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msgType.equals("253")) {
            result = true;
        } else if (msgType.equals("60") ||
                msgType.equals("2") ||
                msgType.equals("4") ||
                msgType.equals("5") ||
                msgType.equals("18") ||
                msgType.equals("3")) {
            // For these listed types, meta that fails to parse or has fewer than nine elements
            // counts as true, so it never falls to the group path. Example: type 2 with a
            // three-element array returns true, while type 19 with the same array takes the branch
            // below and returns false.
            try {
                jsonData = new JSONArray(meta);
                tmp = jsonData.getString(8).equals("4_0_6");
                if (tmp)
                    result = true;
            } catch (JSONException e) {
                e.printStackTrace();
                result = true;
            }
        } else {
            try {
                jsonData = new JSONArray(meta);
                tmp = jsonData.getString(8).equals("4_0_6");
                if (tmp)
                    result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads element 2 of the meta array as a long and returns it as text only when positive.
     * Example: ["a", "b", 5001] gives "5001"; 0, a negative value, a missing element or unparsable
     * meta give an empty string, which showNotification treats as no group.
     */
    public static String getGroupIdFromMeta(String meta) {
        if (StringUtils.isEmpty(meta))
            return "";

        JSONArray jsonData = null;
        long groupId = 0;
        String result = "";
        try {
            jsonData = new JSONArray(meta);
            groupId = jsonData.getLong(2);
            if (groupId > 0) {
                result = String.valueOf(groupId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Routes a 181 push by session state. When not logged in it opens ServerSecretaryActivity with
     * the text; when logged in but offline it requests a fetch on connect and starts a connection;
     * when online it fetches web offline messages at once.
     */
    public static void show181Push(String pushContent, Context context) {
        AppSession session = AppSession.getInstance();
        if (session != null) {
            if (pushContent != null) {
                if (!session.loggedIn) {
                    Logger.info("push 181", "notiStr = " + pushContent);
                    Intent intent = new Intent();
                    intent.setClass(context, ServerSecretaryActivity.class);
                    intent.putExtra("pushContent", pushContent);
                    intent.putExtra("from", "push");
                    // NEW_TASK is needed when the context is not an Activity; CLEAR_TOP closes
                    // activities above an existing instance of this screen in its task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if (!session.isOnline()) {
                    Logger.info("push 181", "offline");
                    AppUtil.setFetchOnConnect(true);
                    AppUtil.connect();
                } else {
                    Logger.info("push 181", "online");
                    Jucore.getInstance().getMessageInstance().GetWebOfflineMessage(0L, 0, true);
                }
            }
        }
    }

    /**
     * Builds the generated ticker text for a push type, returning null for types without a string.
     * For most types kexinId is the format argument, while types 29, 30, 20 and 21 use fixed
     * strings.
     */
    public static String buildOfflineText(Context context, String msgType, String kexinId, byte[] reuseResId) {
        String text = null;
        // Types 253, 249 and 40 return at once with kexinId formatted into their strings.
        if (msgType.equals("253")) {
            return textOrNull(context, context.getString(R.string.kexin_pushmsg_secretary, kexinId));
        } else if (msgType.equals("249")) {
            return textOrNull(context, context.getString(R.string.chat_top_notification_talk, kexinId));
        } else if (msgType.equals("40")) {
            return textOrNullForKey(context, context.getString(R.string.Key_5016_received_push_switch, kexinId),
                    "Key_5016");
        } else if (msgType.equals("252")
                || msgType.equals("250")) {
            // PSTN text requires pstnCallState to be set beforehand; showNotification fills it in
            // the decoding step and checks for null before asking for this text. Both numbers pass
            // through CountryCodeChecker.formatNumber; the incoming-call text shows callee and
            // caller, the missed-call text only the callee.
            AppSession session = AppSession.getInstance();
            PstnCallState cs = session.pstnCallState;
            String called = CountryCodeChecker.formatNumber(cs.toNumber);
            String pstnKexinId = CountryCodeChecker.formatNumber(cs.fromNumber);

            if (msgType.equals("252")) {
                text = context.getString(R.string.kexin_pushmsg_offline_receive_pstn_call, called, pstnKexinId);
            } else if (msgType.equals("250")) {
                text = context.getString(R.string.kexin_pushmsg_offline_receive_pstn_missed_call, called);
            }
        }
        // Chat Message
        else if (msgType.equals("1") || "19".equals(msgType) || "22".equals(msgType) || "25".equals(msgType)) {
            // Types 1, 19, 22 and 25 share one chat-message string.
            text = context.getString(R.string.kexin_pushmsg_offline_receive_msg, kexinId);
        } else if (msgType.equals("2")) {
            text = context.getString(R.string.kexin_pushmsg_offline_receive_photo, kexinId);
        } else if (msgType.equals("3")) {
            text = context.getString(R.string.kexin_pushmsg_offline_receive_location, kexinId);
        } else if (msgType.equals("4")) {
            text = context.getString(R.string.kexin_pushmsg_offline_receive_contact, kexinId);
        } else if (msgType.equals("5")) {
            text = context.getString(R.string.kexin_pushmsg_offline_receive_video, kexinId);
        }
        // CysaNo Phone Call
        else if (msgType.equals("6")) {
            text = context.getString(R.string.kexin_pushmsg_offline_receive_call, kexinId);
        }
        // CysaNo Phone Missed Call
        else if (msgType.equals("7")) {
            text = context.getString(R.string.kexin_pushmsg_offline_recieve_missed_call, kexinId);
        }
        // Voice Mail
        else if (msgType.equals("18")) {
            text = context.getString(R.string.kexin_pushmsg_offline_receive_voice, kexinId);
        }
        // Request from friend
        else if (msgType.equals("10")) {
            text = context.getString(R.string.kexin_pushmsg_offline_receive_friend_req, kexinId);
        }
        // Note
        else if (msgType.equals("60")) {
            text = context.getString(R.string.kexin_pushmsg_offline_receive_note, kexinId);
        } else if (msgType.equals("29")) {
            text = context.getString(R.string.push_circle_invitate);
        } else if (msgType.equals("30")) {
            text = context.getString(R.string.push_circle_receive_message);
        } else if (msgType.equals("20")) {
            text = context.getString(R.string.push_circle_recommend);
        } else if (msgType.equals("21")) {
            text = context.getString(R.string.push_circle_receive_message);
        } else if (msgType.equals("28")) {
            text = context.getString(R.string.kexin_pushmsg_offline_receive_friend_invite_confirm, kexinId);
        }

        return textOrNull(context, text);
    }

    /**
     * Returns the text unchanged; a null stays null.
     */
    public static String textOrNull(Context context, String text) {
        if (text == null) {
            return null;
        }
        return text;
    }

    /**
     * Returns the text as given, null included, whatever errCode is.
     */
    public static String textOrNullForKey(Context context, String text, String errCode) {
        if (text == null) {
            return null;
        }
        return text;
    }

}
