package app.telvivex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.main.core.session.AppSession;
import app.main.core.util.ActivityChecks;
import app.main.core.util.Logger;
import app.main.core.util.StringUtils;
import ws.cysano.im.telvivex.bean.PhoneBean;

public class TelviVexTable {

    /**
     * Returns the numbers shown for the selected tab, never null. The list is empty when userId is
     * empty, and partial when reading a row fails.
     */
    public static final List<PhoneBean> queryPhoneNumbers(String userId, String phoneNumber, int selectedTab) {
        if (StringUtils.isEmpty(phoneNumber)) return queryUserPhoneNumbers(userId, selectedTab);
        final List<PhoneBean> allPhones = new ArrayList<PhoneBean>();
        if (StringUtils.isEmpty(userId)) return allPhones;
        final List<PhoneBean> purchasedNotExpired = new ArrayList<PhoneBean>();
        final List<PhoneBean> freeNumbers = new ArrayList<PhoneBean>();
        final List<PhoneBean> purchasedDestroyOrExpired = new ArrayList<PhoneBean>();

        // The database opened is the session user's. In the phone-number lookup, userId is never
        // bound; it only has to be non-empty and is logged.
        SQLiteDatabase db = openDatabase(AppSession.getInstance().getCurrentUserId());
        Cursor cursor = null;
        try {
            String queryString;
            if (!StringUtils.isEmpty(phoneNumber)) {
                Logger.debug("TelviVexTableOperation", "queryPhoneNumbers, phoneNumber:" + phoneNumber + ", userId::" + userId);
                // Both placeholders take the phone number. Renaming the trial column to phoneNum
                // keeps "phoneNumber" unique in the joined row, so its index points at
                // tb_private_number. The LEFT JOIN keeps numbers that have no trial row.
                queryString = "select * from tb_private_number pn LEFT JOIN (select productId, endTime, usedMinutesIn, usedMinutesOut, maxTotalMinutes, usedTextsIn, usedTextsOut, maxTotalTexts, expiration, phoneNumber phoneNum from tb_private_trialcall where  phonenum=?) pt ON pn.phoneNumber=pt.phoneNum where pn.phoneNumber=?";
                cursor = db.rawQuery(queryString, new String[]{phoneNumber, phoneNumber});
            } else {
                Logger.debug("TelviVexTableOperation", "queryPhoneNumbers, phoneNumber:" + phoneNumber + ", userId:" + userId);
                queryString = "select * from tb_private_number pn LEFT JOIN (select productId, endTime, usedMinutesIn, usedMinutesOut, maxTotalMinutes, usedTextsIn, usedTextsOut, maxTotalTexts, expiration, phoneNumber phoneNum from tb_private_trialcall where userId=? and phonenum in (select phoneNumber from tb_private_number where userId=?)) pt ON pn.phoneNumber=pt.phoneNum where pn.userId=? order by pn._id asc";
                cursor = db.rawQuery(queryString, new String[]{userId, userId, userId});
            }
            if (cursor == null) {
                Logger.debug("TelviVexTableOperation", "cursor == null : true");
                return allPhones;
            } else {
                // Column indexes are looked up once, before the loop. A name missing from the
                // result gives -1, and reading with -1 throws into the catch below.
                int countryCodeIndex = cursor.getColumnIndex("countryCode");
                int areaCodeIndex = cursor.getColumnIndex("areaCode");
                int phoneNumberIndex = cursor.getColumnIndex("phoneNumber");
                int payTypeIndex = cursor.getColumnIndex("payType");
                int gainTimeIndex = cursor.getColumnIndex("gainTime");
                int payTimeIndex = cursor.getColumnIndex("payTime");
                cursor.getColumnIndex("expireTime");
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
                int planIdIndex = cursor.getColumnIndex("planId");
                int data1Index = cursor.getColumnIndex("data1");
                int data2Index = cursor.getColumnIndex("data2");
                int data3Index = cursor.getColumnIndex("data3");
                int data4Index = cursor.getColumnIndex("data4");
                int data5Index = cursor.getColumnIndex("data5");
                int data6Index = cursor.getColumnIndex("data6");
                int usedMinutesInIndex = cursor.getColumnIndex("usedMinutesIn");
                int usedMinutesOutIndex = cursor.getColumnIndex("usedMinutesOut");
                int maxTotalMinutesIndex = cursor.getColumnIndex("maxTotalMinutes");
                int usedTextsInIndex = cursor.getColumnIndex("usedTextsIn");
                int usedTextsOutIndex = cursor.getColumnIndex("usedTextsOut");
                int maxTotalTextsIndex = cursor.getColumnIndex("maxTotalTexts");
                int expirationIndex = cursor.getColumnIndex("expiration");
                long currentClientTime = System.currentTimeMillis();
                // This is the digit count of the current time in millis. It is the target width
                // for end times stored in a coarser unit.
                int oneTimeStamp = String.valueOf(currentClientTime).length();
                while (cursor.moveToNext()) {
                    PhoneBean phoneBean = new PhoneBean();
                    phoneBean.countryCode = (int) cursor.getInt(countryCodeIndex);
                    phoneBean.areaCode = (int) cursor.getInt(areaCodeIndex);
                    phoneBean.phoneNumber = cursor.getString(phoneNumberIndex);
                    phoneBean.payType = (int) cursor.getInt(payTypeIndex);
                    phoneBean.gainTime = (long) cursor.getLong(gainTimeIndex);
                    phoneBean.payTime = (long) cursor.getLong(payTimeIndex);
                    double d = (double) cursor.getDouble(endTimeIndex);
                    // the stored end times -0.6 and 0 are markers, not timestamps
                    if (d == -0.6) {
                        phoneBean.expireTime = -0.6;
                    } else if (d == 0) {
                        phoneBean.expireTime = -0.5;
                    } else {
                        long oneExpireTime = (long) d;
                        String oneString = String.valueOf(oneExpireTime);
                        int oneLength = oneString.length();
                        // end times with fewer digits than the current time in millis are scaled up to millis
                        if (oneLength < oneTimeStamp) {
                            // With the current time in millis at 13 digits, a stored 1700000000
                            // (10 digits) becomes 1700000000 * 10^3 = 1700000000000. Only the
                            // digit count decides the scaling, so any shorter value is padded the
                            // same way.
                            d = oneExpireTime * Math.pow(10, oneTimeStamp - oneLength);
                            oneExpireTime = (long) d;
                        }
                        // expireTime is the time left in millis and goes negative once the end
                        // time has passed. endTime is set only on this branch, so the two marker
                        // values leave it untouched.
                        phoneBean.expireTime = (double) (oneExpireTime - currentClientTime);
                        phoneBean.endTime = (long) oneExpireTime;
                    }
                    phoneBean.rewardTime = (long) cursor.getLong(rewardTimeIndex);
                    phoneBean.displayName = cursor.getString(displayNameIndex);
                    phoneBean.primaryFlag = cursor.getInt(primaryFlagIndex) == 1 ? true : false;
                    phoneBean.silentFlag = cursor.getInt(silentFlagIndex) == 1 ? true : false;
                    phoneBean.suspendFlag = cursor.getInt(suspendFlagIndex) == 1 ? true : false;
                    phoneBean.callForwardFlag = cursor.getInt(callForwardFlagIndex) == 1 ? true : false;
                    phoneBean.forwardNumber = cursor.getString(forwardNumberIndex);
                    phoneBean.forwardCountryCode = (int) cursor.getInt(forwardCountryCodeIndex);
                    phoneBean.forwardDestCode = (int) cursor.getInt(forwardDestCodeIndex);
                    phoneBean.defaultGreetings = (int) cursor.getInt(defaultGreetingsIndex);
                    phoneBean.voicemailStatus = (int) cursor.getInt(voicemailStatusIndex);
                    phoneBean.voicemailExpireTime = (long) cursor.getLong(voicemailExpireTimeIndex);
                    phoneBean.useVoicemail = (int) cursor.getInt(useVoicemailIndex);
                    phoneBean.voicemailId = cursor.getString(data4Index);
                    phoneBean.autoSMSReply = (int) cursor.getInt(autoSMSReplyIndex);
                    phoneBean.autoSMSContent = cursor.getString(autoSMSContentIndex);
                    phoneBean.provision = (int) cursor.getInt(provisionIndex);
                    phoneBean.phoneStatus = (int) cursor.getInt(statusIndex);
                    phoneBean.tradeNo = (int) cursor.getInt(tradeNoIndex);
                    phoneBean.couponId = cursor.getString(couponIdIndex);
                    phoneBean.productId = cursor.getString(productIdIndex);
                    phoneBean.paymentId = cursor.getString(paymentIdIndex);
                    phoneBean.payWay = (int) cursor.getInt(payWayIndex);
                    phoneBean.getNumberTime = (long) cursor.getLong(getNumberTimeIndex);
                    phoneBean.planId = (int) cursor.getInt(planIdIndex);
                    phoneBean.readFlag = (int) cursor.getInt(readFlagIndex);
                    phoneBean.planId = (int) cursor.getInt(planIdIndex);
                    phoneBean.data1 = (int) cursor.getInt(data1Index) == 1 ? true : false;
                    // The generic columns carry bean fields: data4 holds the voicemail id, data5
                    // the provider id and data6 the package service id.
                    phoneBean.providerId = (int) cursor.getInt(data5Index);
                    phoneBean.packageServiceId = cursor.getString(data6Index);
                    phoneBean.maxTotalTexts = (int) cursor.getInt(maxTotalTextsIndex);
                    phoneBean.expiration = (int) cursor.getInt(expirationIndex);
                    // An empty or null data2 counts as 1. A non-numeric value throws, and the
                    // catch below then returns only the rows added before it.
                    String temp = cursor.getString(data2Index);
                    if (StringUtils.isEmpty(temp)) {
                        phoneBean.data2 = 1;
                    } else {
                        phoneBean.data2 = Integer.parseInt(temp);
                    }
                    phoneBean.data3 = (String) cursor.getString(data3Index);
                    // Only rows with phoneStatus 0 are sorted by tab here: a free non-primary
                    // number goes to the free group, tab 1 keeps only paid numbers, tabs other
                    // than 0, 1 and 2 keep every remaining status-0 row unchanged, and on tab 0
                    // paid numbers go to the main list while free primary numbers join the free
                    // group. Rows matching none of these are dropped.
                    if (phoneBean.phoneStatus == 0) {
                        if (!phoneBean.primaryFlag && phoneBean.isFree()) {
                            if (selectedTab == 0 || selectedTab == 2) {
                                freeNumbers.add(phoneBean);
                            }
                        } else if (selectedTab == 1) {
                            if (!phoneBean.isFree()) {
                                int mins = (int) (cursor.getInt(maxTotalMinutesIndex));
                                int usedMin1 = (int) (cursor.getInt(usedMinutesInIndex));
                                int usedMin2 = (int) (cursor.getInt(usedMinutesOutIndex));
                                // Remaining minutes are the cap minus inbound and outbound use,
                                // clamped at zero. For example, 100 - 30 - 80 gives 0, not -10.
                                // Texts follow the same rule.
                                phoneBean.remainMins = mins - usedMin1 - usedMin2;
                                if (phoneBean.remainMins < 0) phoneBean.remainMins = 0;
                                mins = (int) (cursor.getInt(maxTotalTextsIndex));
                                int usedText1 = (int) (cursor.getInt(usedTextsInIndex));
                                int usedText2 = (int) (cursor.getInt(usedTextsOutIndex));
                                phoneBean.remainTexts = mins - usedText1 - usedText2;
                                if (phoneBean.remainTexts < 0) phoneBean.remainTexts = 0;
                                allPhones.add(phoneBean);
                            }
                        } else if (selectedTab != 0) {
                            allPhones.add(phoneBean);
                        } else if (!phoneBean.isFree()) {
                            int mins = (int) (cursor.getInt(maxTotalMinutesIndex));
                            int usedMin1 = (int) (cursor.getInt(usedMinutesInIndex));
                            int usedMin2 = (int) (cursor.getInt(usedMinutesOutIndex));
                            phoneBean.remainMins = mins - usedMin1 - usedMin2;
                            if (phoneBean.remainMins < 0) phoneBean.remainMins = 0;
                            mins = (int) (cursor.getInt(maxTotalTextsIndex));
                            int usedText1 = (int) (cursor.getInt(usedTextsInIndex));
                            int usedText2 = (int) (cursor.getInt(usedTextsOutIndex));
                            phoneBean.remainTexts = mins - usedText1 - usedText2;
                            if (phoneBean.remainTexts < 0) phoneBean.remainTexts = 0;
                            allPhones.add(phoneBean);
                        } else if (phoneBean.phoneStatus == 0 && phoneBean.primaryFlag) {
                            freeNumbers.add(phoneBean);
                        }
                    } else if (selectedTab == 0) {
                        if (phoneBean.phoneStatus != 4) {
                            purchasedNotExpired.add(phoneBean);
                        } else {
                            purchasedDestroyOrExpired.add(phoneBean);
                            // Skipping the rest of the loop only leaves out the debug log for this
                            // row, because the bean is already in its list.
                            continue;
                        }
                    }
                    Logger.debug("TelviVexTableOperation", userId + ", phonenumber==: " + phoneBean.phoneNumber + ", planid:" + phoneBean.planId + ", expireTime:" + phoneBean.expireTime + ", productId:" + phoneBean.productId + ", remainText:" + phoneBean.remainTexts + ", remainMins:" + phoneBean.remainMins + ", phoneStatus:" + phoneBean.phoneStatus + " ac:" + phoneBean.areaCode + " psi:" + phoneBean.packageServiceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "queryPhoneNumbers, e.getmessage:" + e.getMessage());
        } finally {
            // Runs on every path, including the early return, and cursor may still be null here.
            DbHelperHolder.close(db, cursor);
        }

        // The first number after sorting is held out while names are formatted and normalized, and
        // it is put back at index 0 only if it is primary. A primary number at the front therefore
        // never gets a formatted name.
        ActivityChecks.sortPhones(allPhones);
        if (!allPhones.isEmpty()) {
            PhoneBean firstPhone = allPhones.get(0);
            if (firstPhone.primaryFlag) {
                allPhones.remove(0);
            }
            for (PhoneBean phoneBean : allPhones) {
                phoneBean.setFormattedName(ActivityChecks.formatName(phoneBean.displayName));
            }
            ActivityChecks.normalizeNames(allPhones);
            if (firstPhone.primaryFlag) {
                allPhones.add(0, firstPhone);
            }
        }
        // The final order is the sorted main list, free numbers in cursor order, non-expired
        // purchases sorted by plan, and status-4 purchases last.
        allPhones.addAll(freeNumbers);
        ActivityChecks.sortPhonesByPlan(purchasedNotExpired);
        allPhones.addAll(purchasedNotExpired);
        allPhones.addAll(purchasedDestroyOrExpired);
        // The result list already holds the beans, so clearing the temporary lists does not shrink
        // it.
        purchasedNotExpired.clear();
        freeNumbers.clear();
        purchasedDestroyOrExpired.clear();
        Logger.debug("TelviVexTableOperation", "phones.size:" + allPhones.size());
        return allPhones;
    }

    /**
     * Deletes every row of tb_private_number in the session user's database. Returns true only if
     * at least one row was removed, so an empty table or a failure both give false.
     */
    public static final boolean deleteAllPhoneNumbers() {
        int deleteCount = 0;
        SQLiteDatabase db = openDatabase(AppSession.getInstance().getCurrentUserId());
        try {
            String sql = "tb_private_number";
            // A null where clause removes all rows, and the call returns how many were removed.
            deleteCount = deleteCount + (int) (db.delete(sql, null, null));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbHelperHolder.close(db, null);
        }
        return deleteCount > 0 ? true : false;
    }
}
