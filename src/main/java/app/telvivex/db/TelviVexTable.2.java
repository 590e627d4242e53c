package app.telvivex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.im.core.model.AppSession;
import app.im.core.util.Logger;
import app.im.core.util.StringUtils;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.telvivex.bean.PhoneBean;

public class TelviVexTable {

    /**
     * Returns the user's primary number, with expiry taken from the joined plan row. Returns null
     * when no primary row exists or the query fails before a row is read.
     */
    public static final PhoneBean getPrimaryPhoneBean(String userId) {
        PhoneBean phoneBean = null;
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            // The subquery binds userId first, then primaryFlag "1", then the outer userId, so the
            // argument order must follow the placeholders. The unqualified outer userId can only
            // be pn.userId, because pt exposes only startTime, endTime and phoneNum.
            cursor = db.rawQuery("select * from tb_private_number pn LEFT JOIN (select startTime, endTime, phoneNumber phoneNum from tb_private_trialcall where userId=?) pt ON pn.phoneNumber=pt.phoneNum where pn.primaryFlag=? and userId=?", new String[]{userId, "1", userId});
            if (cursor != null) {
                int countryCodeIndex = cursor.getColumnIndex("countryCode");
                int areaCodeIndex = cursor.getColumnIndex("areaCode");
                int phoneNumberIndex = cursor.getColumnIndex("phoneNumber");
                int payTypeIndex = cursor.getColumnIndex("payType");
                int gainTimeIndex1 = cursor.getColumnIndex("gainTime");
                int payTimeIndex = cursor.getColumnIndex("payTime");
                int expireTimeIndex = cursor.getColumnIndex("expireTime");
                int rewardTimeIndex = cursor.getColumnIndex("rewardTime");
                int displayNameIndex = cursor.getColumnIndex("displayName");
                int primaryFlagIndex = cursor.getColumnIndex("primaryFlag");
                int silentFlagIndex = cursor.getColumnIndex("silentFlag");
                int suspendFlagIndex = cursor.getColumnIndex("suspendFlag");
                int callForwardFlagIndex = cursor.getColumnIndex("callForwardFlag");
                int forwardNumberIndex = cursor.getColumnIndex("forwardNumber");
                int forwardCountryCodeIndex = cursor.getColumnIndex("forwardCountryCode");
                int forwardDestCodeIndex = cursor.getColumnIndex("forwardDestCode");
                int defaultGreetingsIndex = cursor.getColumnIndex("defaultGreetings");
                int voicemailStatusIndex = cursor.getColumnIndex("voicemailStatus");
                int voicemailExpireTimeIndex = cursor.getColumnIndex("voicemailExpireTime");
                int useVoicemailIndex = cursor.getColumnIndex("useVoicemail");
                int voicemailIdIndex = cursor.getColumnIndex("voicemailId");
                int autoSMSReplyIndex = cursor.getColumnIndex("autoSMSReply");
                int autoSMSContentIndex = cursor.getColumnIndex("autoSMSContent");
                int provisionIndex = cursor.getColumnIndex("provision");
                int productIdIndex = cursor.getColumnIndex("productId");
                int paymentIdIndex = cursor.getColumnIndex("paymentId");
                int payWayIndex = cursor.getColumnIndex("payWay");
                int getNumberTimeIndex = cursor.getColumnIndex("getNumberTime");
                int gainTimeIndex2 = cursor.getColumnIndex("gainTime");
                int endTimeIndex = cursor.getColumnIndex("endTime");
                int planIdIndex = cursor.getColumnIndex("planId");
                int data1Index = cursor.getColumnIndex("data1");
                int data2Index = cursor.getColumnIndex("data2");
                int data3Index = cursor.getColumnIndex("data3");
                int data4Index = cursor.getColumnIndex("data4");
                int data5Index = cursor.getColumnIndex("data5");
                int data6Index = cursor.getColumnIndex("data6");
                long curTime = System.currentTimeMillis();
                // Digit count of the current time in millis, 13 for present clocks; stored times
                // with fewer digits are scaled up to this width.
                int curTimeLength = String.valueOf(curTime).length();
                if (cursor.moveToNext()) {
                    PhoneBean phoneBean2 = new PhoneBean();
                    // phoneBean is set before the fields are filled, so an exception further down
                    // returns a partly filled bean rather than null.
                    phoneBean = phoneBean2;
                    int len;
                    phoneBean2.countryCode = cursor.getInt(countryCodeIndex);
                    phoneBean2.areaCode = cursor.getInt(areaCodeIndex);
                    phoneBean2.phoneNumber = cursor.getString(phoneNumberIndex);
                    phoneBean2.payType = cursor.getInt(payTypeIndex);
                    phoneBean2.gainTime = cursor.getLong(gainTimeIndex1);
                    phoneBean2.payTime = cursor.getLong(payTimeIndex);
                    // With no matching plan row the LEFT JOIN yields NULL here, which getDouble
                    // reads as 0.
                    double endTime = cursor.getDouble(endTimeIndex);
                    // -0.6 and -0.5 are fractional, so they can never equal the whole-number
                    // difference stored in the else branch and stay distinct as markers.
                    if (endTime == -0.6d) {
                        phoneBean2.expireTime = -0.6d;
                    } else if (endTime == 0.0d) {
                        phoneBean2.expireTime = -0.5d;
                    } else {
                        long expireTime = (long) endTime;
                        // For example, 1700000000 has 10 digits against 13, so it is multiplied by
                        // 10^3 to give 1700000000000 before now is subtracted.
                        int length = String.valueOf(expireTime).length();
                        // Scale a shorter timestamp up to the digit count of the current time in millis
                        if (length < curTimeLength) {
                            expireTime = (long) (((double) expireTime) * Math.pow(10.0d, (double) (curTimeLength - length)));
                        }
                        // Stored as the time left until expiry; a value below zero means the end
                        // time has passed.
                        phoneBean2.expireTime = (double) (expireTime - curTime);
                    }
                    // Same column as gainTimeIndex1, normalized with the same digit scaling as the
                    // expiry time.
                    long trialGainTime = cursor.getLong(gainTimeIndex2);
                    len = String.valueOf(trialGainTime).length();
                    if (len < curTimeLength) {
                        trialGainTime = (long) (((double) trialGainTime) * Math.pow(10.0d, (double) (curTimeLength - len)));
                    }
                    phoneBean2.normalizedGainTime = trialGainTime;
                    phoneBean2.rewardTime = cursor.getLong(rewardTimeIndex);
                    phoneBean2.displayName = cursor.getString(displayNameIndex);
                    // Only the stored value 1 counts as true; null, 0 or any other number reads as
                    // false.
                    phoneBean2.primaryFlag = cursor.getInt(primaryFlagIndex) == 1;
                    phoneBean2.silentFlag = cursor.getInt(silentFlagIndex) == 1;
                    phoneBean2.suspendFlag = cursor.getInt(suspendFlagIndex) == 1;
                    phoneBean2.callForwardFlag = cursor.getInt(callForwardFlagIndex) == 1;
                    phoneBean2.forwardNumber = cursor.getString(forwardNumberIndex);
                    phoneBean2.forwardCountryCode = cursor.getInt(forwardCountryCodeIndex);
                    phoneBean2.forwardDestCode = cursor.getInt(forwardDestCodeIndex);
                    phoneBean2.defaultGreetings = cursor.getInt(defaultGreetingsIndex);
                    phoneBean2.voicemailStatus = cursor.getInt(voicemailStatusIndex);
                    phoneBean2.voicemailExpireTime = cursor.getLong(voicemailExpireTimeIndex);
                    phoneBean2.useVoicemail = cursor.getInt(useVoicemailIndex);
                    // voicemailId, providerId and packageServiceId come from the generic data4,
                    // data5 and data6 columns.
                    phoneBean2.voicemailId = cursor.getString(data4Index);
                    phoneBean2.autoSMSReply = cursor.getInt(autoSMSReplyIndex);
                    phoneBean2.autoSMSContent = cursor.getString(autoSMSContentIndex);
                    phoneBean2.provision = cursor.getInt(provisionIndex);
                    phoneBean2.providerId = cursor.getInt(data5Index);
                    phoneBean2.packageServiceId = cursor.getString(data6Index);
                    phoneBean2.productId = cursor.getString(productIdIndex);
                    phoneBean2.paymentId = cursor.getString(paymentIdIndex);
                    phoneBean2.payWay = cursor.getInt(payWayIndex);
                    phoneBean2.getNumberTime = cursor.getLong(getNumberTimeIndex);
                    phoneBean2.data1Flag = cursor.getInt(data1Index) == 1;
                    String status = cursor.getString(data2Index);
                    // A null or empty data2 defaults to 1. A non-numeric value throws, and the
                    // catch below then returns the bean filled up to this field.
                    if (!StringUtils.isEmpty(status)) {
                        phoneBean2.data2Value = Integer.parseInt(status);
                    } else {
                        phoneBean2.data2Value = 1;
                    }
                    phoneBean2.planId = cursor.getInt(planIdIndex);
                    phoneBean2.data3Value = cursor.getString(data3Index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        // The session's provision value is updated only when a primary number was found, after the
        // database is closed.
        if (phoneBean != null) {
            AppSession.getInstance().setProvision(phoneBean.phoneNumber, phoneBean.provision);
        }
        return phoneBean;
    }

    /**
     * Only rows with status 0 match. If several rows share the number, the first row's userId is
     * returned.
     */
    public static final String getUserIdByPhone(String phoneNumber) {
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query("tb_private_number", new String[]{"userId"}, "phoneNumber=? and status=?", new String[]{phoneNumber, String.valueOf(0)}, null, null, null);
            if (cursor == null) {
                return null;
            }
            String userId = null;
            int userIdIndex = cursor.getColumnIndex("userId");
            if (cursor.moveToFirst()) {
                userId = cursor.getString(userIdIndex);
            }
            return userId;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            DbCloser.close(db, cursor);
        }
    }

    public static final List<PhoneBean> listPhonesByMode1(String userId) {
        return queryPhoneNumbers(userId, null, 1);
    }

    public static final List<PhoneBean> listPhonesByMode2(String userId) {
        return queryPhoneNumbers(userId, null, 2);
    }

    /**
     * Moves this user's status-4 numbers that appear in the call-plan map to status 2, stamping
     * the session coupon and the mapped planId. Nothing is done without a coupon id or with an
     * empty map.
     */
    public static final boolean updatePhoneStatusesForUser(String userId) {
        if (StringUtils.isEmpty(AppSession.getInstance().getCouponId())) {
            return false;
        }
        HashMap<String, String> callPlanMap = getCallPlanMap(userId);
        Logger.info("TelviVexTableOperation", "updateAllPhoneStatus, callPlanMap.size:" + callPlanMap.size());
        if (callPlanMap.isEmpty()) {
            return false;
        }
        // builder is only logged; the query itself binds each number through a ? in placeholders.
        StringBuilder builder = new StringBuilder();
        StringBuilder placeholders = new StringBuilder();
        List<String> args = new ArrayList<>();
        args.add(userId);
        for (Map.Entry<String, String> entry : callPlanMap.entrySet()) {
            builder.append("'");
            builder.append(entry.getKey());
            builder.append("',");
            placeholders.append("?,");
            args.add(entry.getKey());
        }
        // Removing the trailing comma is only valid because the empty-map return above guarantees
        // at least one entry.
        builder.deleteCharAt(builder.length() - 1);
        placeholders.deleteCharAt(placeholders.length() - 1);
        // The status argument goes last to match the final ? after the IN list: userId, then the
        // numbers, then status.
        args.add(String.valueOf(4));
        Logger.info("TelviVexTableOperation", "updateAllPhoneStatus, builder:" + builder.toString());
        // A Set, so a number returned on several rows is updated only once.
        Set<String> phones = new HashSet<>();
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from tb_private_number where userId=? and phoneNumber in ("
                    + placeholders.toString() + ") and status=?", args.toArray(new String[0]));
            if (cursor != null) {
                int phoneNumberIndex = cursor.getColumnIndex("phoneNumber");
                while (cursor.moveToNext()) {
                    String phone = cursor.getString(phoneNumberIndex);
                    phones.add(phone);
                    Logger.info("TelviVexTableOperation", "updateAllPhoneStatus1, phone:" + phone);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "updateAllPhoneStatus1, e.getmessage:" + e.getMessage());
            // A failed lookup returns false before any row is changed.
            return false;
        } finally {
            DbCloser.close(db, cursor);
        }
        // The lookup connection is already closed, so updates run on a fresh one inside a single
        // transaction.
        SQLiteDatabase updateDb = getWritableDb(AppSession.getInstance().getContext());
        updateDb.beginTransaction();
        try {
            for (String phone : phones) {
                ContentValues values = new ContentValues();
                values.put("status", Integer.valueOf(2));
                values.put("couponId", AppSession.getInstance().getCouponId());
                values.put("planId", callPlanMap.get(phone));
                updateDb.update("tb_private_number", values, "userId=? and phoneNumber=?", new String[]{userId, phone});
            }
            // Reached only when every update succeeded. Otherwise endTransaction below rolls all
            // of them back and the method returns false.
            updateDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "updateAllPhoneStatus2, e.getmessage:" + e.getMessage());
            return false;
        } finally {
            updateDb.endTransaction();
            DbCloser.close(updateDb, cursor);
        }
        return true;
    }

    /**
     * Negative plan ids return null without touching the database. The long planId is concatenated
     * into the selection rather than bound.
     */
    public static final Callplan getCallplanByPlanId(long planId) {
        Callplan callPlan = null;
        if (planId < 0) {
            return null;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query("tb_private_trialcall", null, "planId=" + planId, null, null, null, null);
            if (cursor != null) {
                int giftFlagColumn = cursor.getColumnIndex(DbCloser.TrialCallColumns.giftFlag);
                int giftSenderColumn = cursor.getColumnIndex(DbCloser.TrialCallColumns.giftSender);
                int planId2IDX = cursor.getColumnIndex("planId");
                int planType2IDX = cursor.getColumnIndex("planType");
                int productId2IDX = cursor.getColumnIndex("productId");
                int planName2IDX = cursor.getColumnIndex("planName");
                int usedminutesIn2IDX = cursor.getColumnIndex("usedMinutesIn");
                int usedMinitesOut2IDX = cursor.getColumnIndex("usedMinutesOut");
                int maxTotalMinites2IDX = cursor.getColumnIndex("maxTotalMinutes");
                int usedTextsIn2IDX = cursor.getColumnIndex("usedTextsIn");
                int usedTextsOut2IDX = cursor.getColumnIndex("usedTextsOut");
                int maxTotalText2IDX = cursor.getColumnIndex("maxTotalTexts");
                int expiration2IDX = cursor.getColumnIndex("expiration");
                int statrtTime2IDX = cursor.getColumnIndex("startTime");
                int endTime2IDX = cursor.getColumnIndex("endTime");
                int phoneNumber2IDX = cursor.getColumnIndex("phoneNumber");
                int subscriptionReceiptColumn = cursor.getColumnIndex(DbCloser.TrialCallColumns.subscriptionReceipt);
                // Only the first matching plan row is read; later rows with the same planId are
                // ignored.
                if (cursor.moveToNext()) {
                    Callplan callPlan2 = new Callplan();
                    callPlan = callPlan2;
                    callPlan2.planId = cursor.getInt(planId2IDX);
                    callPlan2.planType = cursor.getInt(planType2IDX);
                    callPlan2.productId = cursor.getString(productId2IDX);
                    callPlan2.planName = cursor.getString(planName2IDX);
                    callPlan2.usedMinutesIn = cursor.getInt(usedminutesIn2IDX);
                    callPlan2.usedMinutesOut = cursor.getInt(usedMinitesOut2IDX);
                    callPlan2.maxTotalMinutes = cursor.getInt(maxTotalMinites2IDX);
                    callPlan2.usedTextsIn = cursor.getInt(usedTextsIn2IDX);
                    callPlan2.usedTextsOut = cursor.getInt(usedTextsOut2IDX);
                    callPlan2.maxTotalTexts = cursor.getInt(maxTotalText2IDX);
                    callPlan2.expiration = cursor.getInt(expiration2IDX);
                    callPlan2.startTime = cursor.getLong(statrtTime2IDX);
                    callPlan2.endTime = cursor.getLong(endTime2IDX);
                    callPlan2.phoneNum = cursor.getString(phoneNumber2IDX);
                    callPlan2.giftFlag = cursor.getInt(giftFlagColumn);
                    callPlan2.giftSender = cursor.getLong(giftSenderColumn);
                    callPlan2.subscriptionReceipt = cursor.getString(subscriptionReceiptColumn);
                    Logger.info("TelviVexTableOperation", "phone callplan detail : callplan.productId:" + callPlan2.productId + ", callplan.phoneNum:" + callPlan2.phoneNum + ", callplan.planName:" + callPlan2.planName + ", callplan.usedMinutesIn:" + callPlan2.usedMinutesIn + ", callplan.usedMinutesout:" + callPlan2.usedMinutesOut + ", callplan.maxTotalMinutes:" + callPlan2.maxTotalMinutes + ", callplan.usedTextsIn:" + callPlan2.usedTextsIn + ", callplan.usedTextsOut:" + callPlan2.usedTextsOut + ", callplan.maxTotalTexts:" + callPlan2.maxTotalTexts + ", giftFlag:" + callPlan2.giftFlag + ", sender:" + callPlan2.giftSender);
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so the caller gets null or a partly filled plan.
            Logger.info("TelviVexTableOperation", "callplan detail: " + e.toString());
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        return callPlan;
    }
}
