package app.telvivex.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.main.core.service.AppSession;
import app.payment.android.AndroidPaySubsManager;
import app.main.core.util.Logger;
import app.main.core.util.PhoneListUtils;
import app.main.core.util.StringUtils;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * Table tb_private_number operation
 */
public class TelviVexTable {

    /**
     * Queries the user's private numbers that have texts or minutes available.
     * @param userId owner of the numbers
     * @param queryType "query_min" or "query_text"
     * @param queryAll also include suspended numbers
     * @param textOrCallingRecovery also keep numbers whose minutes or texts are used up
     */
    public static ArrayList<PhoneBean> queryPhoneNumbers(String userId, String queryType, boolean queryAll, boolean textOrCallingRecovery) {
        ArrayList<PhoneBean> phoneNos = new ArrayList<PhoneBean>();
        // An empty userId returns an empty list without opening the database.
        if (StringUtils.isEmpty(userId)) {
            return phoneNos;
        }
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            Logger.info("TelviVexTableOperation","queryPhoneNumbersWithAvailableType:" + queryType + " ,userId:" + userId + ",queryType:" + queryType);
            // The LEFT JOIN keeps numbers that have no tb_private_trialcall row. Their usage,
            // limit, productId and endTime columns are then null. Rows come out in _id order,
            // which PhoneListUtils.arrange later reorders.
            cursor = db.rawQuery("select * from tb_private_number pn " +
                            "LEFT JOIN " +
                            "(select productId, endTime, usedMinutesIn, usedMinutesOut, maxTotalMinutes, " +
                            "usedTextsIn, usedTextsOut, maxTotalTexts, phoneNumber phoneNum from tb_private_trialcall " +
                            "where userId=? and phonenum in (select phoneNumber from tb_private_number where userId=?)) pt " +
                            "ON pn.phoneNumber=pt.phoneNum where pn.userId=? order by pn._id asc",
                    new String[]{userId, userId, userId});
            if (cursor != null) {
                int countryCodeIndex = cursor.getColumnIndex("countryCode");
                int areaCodeIndex = cursor.getColumnIndex("areaCode");
                int phoneNumberIndex = cursor.getColumnIndex("phoneNumber");
                int payTypeIndex = cursor.getColumnIndex("payType");
                int gainTimeindex = cursor.getColumnIndex("gainTime");
                int payTimeIndex = cursor.getColumnIndex("payTime");
                cursor.getColumnIndex("expireTime");
                int rewardTimeIndex = cursor.getColumnIndex("rewardTime");
                int displayNameIndex = cursor.getColumnIndex("displayName");
                int primaryFlagIndex = cursor.getColumnIndex("primaryFlag");
                int silentFlagIndex = cursor.getColumnIndex("silentFlag");
                int suspendFlagIndex = cursor.getColumnIndex("suspendFlag");
                int callForwardFlagIndex = cursor.getColumnIndex("callForwardFlag");
                int forwardPhoneNumberIndex = cursor.getColumnIndex("forwardNumber");
                int forwardCountryCodeIndex = cursor.getColumnIndex("forwardCountryCode");
                int forwardDestCodeIndex = cursor.getColumnIndex("forwardDestCode");
                int defaultVoiceIndex = cursor.getColumnIndex("defaultGreetings");
                int voicemailStatusIndex = cursor.getColumnIndex("voicemailStatus");
                int voiceMailExpireTimeIndex = cursor.getColumnIndex("voicemailExpireTime");
                int useVoiceMailIndex = cursor.getColumnIndex("useVoicemail");
                cursor.getColumnIndex("voicemailId");
                int autoSMSReplyIndex = cursor.getColumnIndex("autoSMSReply");
                int autoSMSContentIndex = cursor.getColumnIndex("autoSMSContent");
                int provisionIndex = cursor.getColumnIndex("provision");
                int statusIndex = cursor.getColumnIndex("status");
                int tradeNoIndex = cursor.getColumnIndex("tradeNo");
                int couponIdIndex = cursor.getColumnIndex("couponId");
                int productIdIndex = cursor.getColumnIndex("productId");
                int paymentIdIndex = cursor.getColumnIndex("paymentId");
                int payWayIndex = cursor.getColumnIndex("payWay");
                int getNumberTimeIndex = cursor.getColumnIndex("getNumberTime");
                int endTimeIndex = cursor.getColumnIndex("endTime");
                int readFlagIndex = cursor.getColumnIndex("readFlag");
                int packagePlanIdIndex = cursor.getColumnIndex("planId");
                int locationEnableIndex = cursor.getColumnIndex("data1");
                int pushNameTypeIndex = cursor.getColumnIndex("data2");
                int pushName= cursor.getColumnIndex("data3");
                int voiceMailIdIndex2 = cursor.getColumnIndex("data4");
                int minutesInIndex = cursor.getColumnIndex("usedMinutesIn");
                int minutesOutIndex = cursor.getColumnIndex("usedMinutesOut");
                int minutesMaxIndex = cursor.getColumnIndex("maxTotalMinutes");
                int textsInIndex = cursor.getColumnIndex("usedTextsIn");
                int textsOutIndex = cursor.getColumnIndex("usedTextsOut");
                int textsMaxIndex = cursor.getColumnIndex("maxTotalTexts");
                // Now is read once, so every row is measured against the same instant and the same
                // digit count.
                long currentTimstamp13 = System.currentTimeMillis();
                int currentLength = String.valueOf(currentTimstamp13).length();
                while (cursor.moveToNext()) {
                    PhoneBean phoneBean = new PhoneBean();
                    phoneBean.countryCode = cursor.getInt(countryCodeIndex);
                    phoneBean.areaCode = cursor.getInt(areaCodeIndex);
                    phoneBean.phoneNumber = cursor.getString(phoneNumberIndex);
                    phoneBean.payType = cursor.getInt(payTypeIndex);
                    phoneBean.gainTime = cursor.getLong(gainTimeindex);
                    phoneBean.payTime = cursor.getLong(payTimeIndex);
                    double expireTime = cursor.getDouble(endTimeIndex);
                    // get expireTime with 13 bit
                    if (expireTime == -0.6) {
                        phoneBean.expireTime = -0.6;
                    } else if (expireTime == 0) {
                        // A zero endTime, which is also what a number without a joined trial-call
                        // row yields, becomes -0.5. This keeps it distinct from -0.6 and below
                        // zero for expireTime > 0 checks.
                        phoneBean.expireTime = -0.5;
                    } else {
                        // Whole seconds of endTime are compared by digit count with the current
                        // millisecond timestamp, so a shorter value is scaled up to the same
                        // length before subtracting.
                        long expireTimeLong = (long) expireTime;
                        int expireTimeLength = String.valueOf(expireTimeLong).length();
                        if (expireTimeLength < currentLength) {
                            // 10 bit expire time
                            double multiTimes = Math.pow(10, currentLength - expireTimeLength);
                            expireTimeLong = (long) ((double) expireTimeLong * multiTimes);
                        }
                        // expireTime becomes remaining milliseconds relative to the moment the
                        // query ran, not an absolute time.
                        double newExpireTime = (double) (expireTimeLong - currentTimstamp13);
                        phoneBean.expireTime = newExpireTime;
                    }

                    phoneBean.rewardTime = cursor.getLong(rewardTimeIndex);
                    phoneBean.displayName = cursor.getString(displayNameIndex);
                    phoneBean.primaryFlag = cursor.getInt(primaryFlagIndex) == 1;
                    phoneBean.silentFlag = cursor.getInt(silentFlagIndex) == 1;
                    phoneBean.suspendFlag = cursor.getInt(suspendFlagIndex) == 1;
                    phoneBean.callForwardFlag = cursor.getInt(callForwardFlagIndex) == 1;
                    phoneBean.forwardNumber = cursor.getString(forwardPhoneNumberIndex);
                    phoneBean.forwardCountryCode = cursor.getInt(forwardCountryCodeIndex);
                    phoneBean.forwardDestCode = cursor.getInt(forwardDestCodeIndex);
                    phoneBean.defaultGreetings = cursor.getInt(defaultVoiceIndex);
                    phoneBean.voicemailStatus = cursor.getInt(voicemailStatusIndex);
                    phoneBean.voicemailExpireTime = cursor.getLong(voiceMailExpireTimeIndex);
                    phoneBean.useVoicemail = cursor.getInt(useVoiceMailIndex);
                    phoneBean.voicemailId = cursor.getString(voiceMailIdIndex2);
                    phoneBean.autoSMSReply = cursor.getInt(autoSMSReplyIndex);
                    phoneBean.autoSMSContent = cursor.getString(autoSMSContentIndex);
                    phoneBean.provision = cursor.getInt(provisionIndex);
                    phoneBean.status = cursor.getInt(statusIndex);
                    phoneBean.tradeNo = cursor.getInt(tradeNoIndex);
                    phoneBean.couponId = cursor.getString(couponIdIndex);
                    phoneBean.productId = cursor.getString(productIdIndex);
                    phoneBean.paymentId = cursor.getString(paymentIdIndex);
                    phoneBean.payWay = cursor.getInt(payWayIndex);
                    phoneBean.getNumberTime = cursor.getLong(getNumberTimeIndex);
                    phoneBean.readFlag = cursor.getInt(readFlagIndex);
                    phoneBean.planId = cursor.getInt(packagePlanIdIndex);
                    phoneBean.planId = cursor.getInt(packagePlanIdIndex);
                    phoneBean.locationEnable = cursor.getInt(locationEnableIndex) == 1;
                    int maxTotalTexts = cursor.getInt(textsMaxIndex);
                    phoneBean.maxTotalTexts = maxTotalTexts;

                    String dataFieldTwoStr = cursor.getString(pushNameTypeIndex);
                    // Suspended rows are dropped before data2 is parsed, so their data2 never
                    // reaches the parse.
                    if (phoneBean.suspendFlag && !queryAll) {
                        continue;
                    }

                    // An empty data2 defaults pushNameType to 1.
                    if (StringUtils.isEmpty(dataFieldTwoStr)) {
                        phoneBean.pushNameType = 1;
                    } else {
                        // A non-numeric data2 throws here. The catch below then ends the loop, so
                        // only the rows added before it are returned.
                        phoneBean.pushNameType = Integer.parseInt(dataFieldTwoStr);
                    }

                    String dataFieldThreeStr = cursor.getString(pushName);
                    phoneBean.pushName = dataFieldThreeStr;

                    Logger.info("TelviVexTableOperation","queryPhoneNumbersWithAvailableType:" + queryType
                            + ", phonenumber: " + phoneBean.phoneNumber);

                    // Rows with a non-zero status or an unavailable bean are skipped for every
                    // queryType. A queryType other than the two handled adds nothing.
                    if (phoneBean.status != 0 || phoneBean.isUnavailable() || phoneBean.isUnavailable()) {
                        continue;
                    } else if (queryType.equals("query_min")) {
                        int minutesIn = cursor.getInt(minutesInIndex);
                        int minutesOut = cursor.getInt(minutesOutIndex);
                        int maxTotalMinutes = cursor.getInt(minutesMaxIndex);
                        // Remaining counts can go negative. Example: max 100, in 30, out 80 gives
                        // -10, which is stored as 0 wherever it is clamped.
                        int remainMinutes = maxTotalMinutes - minutesIn - minutesOut;
                        if (remainMinutes > 0) {
                            boolean isTPlan = AndroidPaySubsManager.isTPlan(phoneBean.productId);
                            // For T plans, the new calling plan product, and global trials whose
                            // maxTotalTexts is -1, remainTexts is not computed, and the bean keeps
                            // its own default.
                            if (isTPlan || phoneBean.productId.equals("CM_AND_NEWCALLINGPLAN_01")
                                    || (AndroidPaySubsManager.isGlobalTrial(phoneBean.productId) && phoneBean.maxTotalTexts == -1)) {
                                phoneBean.remainMinutes = remainMinutes;
                                phoneNos.add(phoneBean);
                                continue;
                            } else {
                                int textsIn = cursor.getInt(textsInIndex);
                                int textsOut = cursor.getInt(textsOutIndex);
                                int remainingTexts = maxTotalTexts - textsIn - textsOut;
                                if (remainingTexts > 0) {
                                    phoneBean.remainTexts = remainingTexts;
                                } else {
                                    phoneBean.remainTexts = 0;
                                }
                                phoneBean.remainMinutes = remainMinutes;
                                phoneNos.add(phoneBean);
                                continue;
                            }
                        } else {
                            phoneBean.remainMinutes = 0;
                            if (textOrCallingRecovery) {
                                int textsIn = cursor.getInt(textsInIndex);
                                int textsOut = cursor.getInt(textsOutIndex);
                                int remainingTexts = maxTotalTexts - textsIn - textsOut;
                                if (remainingTexts > 0) {
                                    phoneBean.remainTexts = remainingTexts;
                                } else {
                                    phoneBean.remainTexts = 0;
                                }
                                phoneNos.add(phoneBean);
                            }
                        }

                    } else if (queryType.equals("query_text")) {
                        int textsIn = cursor.getInt(textsInIndex);
                        int textsOut = cursor.getInt(textsOutIndex);
                        int remainingTexts = maxTotalTexts - textsIn - textsOut;
                        boolean isTPlan = AndroidPaySubsManager.isTPlan(phoneBean.productId);
                        // In text mode these plan types are listed whatever their remaining texts,
                        // and only their minutes are filled in.
                        if (isTPlan || phoneBean.productId.equals("CM_AND_NEWCALLINGPLAN_01")
                                || (AndroidPaySubsManager.isGlobalTrial(phoneBean.productId) && phoneBean.maxTotalTexts == -1)) {
                            int minutesIn = cursor.getInt(minutesInIndex);
                            int minutesOut = cursor.getInt(minutesOutIndex);
                            int maxTotalMinutes = cursor.getInt(minutesMaxIndex);
                            int remainMinutes = maxTotalMinutes - minutesIn - minutesOut;
                            if (remainMinutes > 0) {
                                phoneBean.remainMinutes = remainMinutes;
                            } else {
                                phoneBean.remainMinutes = 0;
                            }
                            phoneNos.add(phoneBean);
                        } else if (remainingTexts > 0 || textOrCallingRecovery) {
                            if (remainingTexts > 0) {
                                phoneBean.remainTexts = remainingTexts;
                            } else {
                                phoneBean.remainTexts = 0;
                            }
                            int minutesIn = cursor.getInt(minutesInIndex);
                            int minutesOut = cursor.getInt(minutesOutIndex);
                            int maxTotalMinutes = cursor.getInt(minutesMaxIndex);
                            int remainMinutes = maxTotalMinutes - minutesIn - minutesOut;
                            if (remainMinutes > 0) {
                                phoneBean.remainMinutes = remainMinutes;
                            } else {
                                phoneBean.remainMinutes = 0;
                            }
                            phoneNos.add(phoneBean);
                        }
                    }
                }
            } else {
                Logger.info("TelviVexTableOperation","queryPhoneNumbersWithAvailableType:" + queryType + ", cursor == null : true");
                // A null cursor returns the still-empty list without arranging it.
                return phoneNos;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation","queryPhoneNumbersWithAvailableType:" + queryType
                                                                         + ", e.getmessage:" + e.getMessage());
        } finally {
            // Closing happens in finally, so the database and cursor are released on the return,
            // on normal completion and after an exception.
            DBManager.close(db, cursor);
        }
        // Arranging runs after the database is closed and also applies to a partial list left by
        // an exception.
        PhoneListUtils.arrange(phoneNos);
        return phoneNos;
    }

    /**
     * Checks only the first row from queryByPhoneNumber. A suspended number, a non-zero status or
     * a non-positive expireTime is never available. Any queryType other than query_text or
     * query_min gives false.
     */
    public static boolean hasAvailablePlan(String userId, String phoneNumber, String queryType) {
        List<PhoneBean> list = queryByPhoneNumber(userId, phoneNumber, 1);
        if (list == null || list.isEmpty()) { return false; }
        PhoneBean phoneBean = list.get(0);
        if (phoneBean == null) {
            return false;
        }
        if (phoneBean.suspendFlag) {
            return  false;
        } else if ((phoneBean.status == 0)
                && (phoneBean.expireTime > 0)) {
            if (queryType.equals("query_text")){
                // For the listed plan types, text is available without looking at remainTexts.
                // Without a productId, only remaining texts count.
                if (!StringUtils.isEmpty(phoneBean.productId)) {
                    return AndroidPaySubsManager.isTPlan(phoneBean.productId)
                            || phoneBean.productId.equals("CM_AND_NEWCALLINGPLAN_01")
                            || (AndroidPaySubsManager.isGlobalTrial(phoneBean.productId) && phoneBean.maxTotalTexts == -1)
                            || phoneBean.remainTexts > 0;
                } else {
                    return  phoneBean.remainTexts > 0;
                }
            } else if (queryType.equals("query_min") && phoneBean.remainMinutes > 0) {
                return true;
            }
        }
        return false;
    }
}
