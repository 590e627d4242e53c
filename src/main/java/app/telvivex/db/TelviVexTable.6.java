package app.telvivex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.im.client.logic.AppSession;
import app.payment.android.AndroidPaySubsManager;
import app.im.client.util.ActivityChecks;
import app.im.client.util.Logger;
import app.im.client.util.StringUtils;
import ws.cysano.im.telvivex.bean.PhoneBean;

public class TelviVexTable {

    /**
     * Merges the trial rows and the tb_private_number rows of one user into one list. getType (0,
     * 1 or 2) decides which numbers are kept and in which group they end up.
     */
    public static final List<PhoneBean> queryPhoneNumbers2(String userId, int getType) {
        List<PhoneBean> phones = new ArrayList<PhoneBean>();
        // An empty userId returns an empty list without opening the database.
        if (StringUtils.isEmpty(userId)) {
            return phones;
        }
        List<PhoneBean> list1 = new ArrayList<PhoneBean>();
        List<PhoneBean> list2 = new ArrayList<PhoneBean>();
        List<PhoneBean> list3 = new ArrayList<PhoneBean>();
        Map<String, PhoneBean> phoneNumberMap = new HashMap<String, PhoneBean>();
        // query for trial phone numbers
        Cursor trialCallCursor = null;//tb_private_trialcall
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        try {
            trialCallCursor = db.query("tb_private_trialcall", null, "userId=?",
                    new String[]{userId}, null, null, null);
            if (trialCallCursor != null) {
                int indexPhoneNumber = trialCallCursor.getColumnIndex("phoneNumber");
                int indexEndTime = trialCallCursor.getColumnIndex("endTime");
                int indexUsedMinutesIn = trialCallCursor.getColumnIndex("usedMinutesIn");
                int indexUsedMinutesOut = trialCallCursor.getColumnIndex("usedMinutesOut");
                int indexMaxTotalMinutes = trialCallCursor.getColumnIndex("maxTotalMinutes");
                int indexUsedTextsIn = trialCallCursor.getColumnIndex("usedTextsIn");
                int indexUsedTextsOut = trialCallCursor.getColumnIndex("usedTextsOut");
                int indexMaxTotalTexts = trialCallCursor.getColumnIndex("maxTotalTexts");
                int indexProductId = trialCallCursor.getColumnIndex("productId");
                int indexPlanName = trialCallCursor.getColumnIndex("planName");
                int indexPlanId = trialCallCursor.getColumnIndex("planId");
                int indexExpiration = trialCallCursor.getColumnIndex("expiration");
                long nowTime = System.currentTimeMillis();
                long endTime = 0;
                int nowTimeLen = String.valueOf(nowTime).length();
                while (trialCallCursor.moveToNext()) {
                    PhoneBean phoneBean = new PhoneBean();
                    phoneBean.phoneNumber = trialCallCursor.getString(indexPhoneNumber);
                    if (StringUtils.isEmpty(phoneBean.phoneNumber))
                        continue;
                    String getPlanId = trialCallCursor.getString(indexPlanId);
                    // If the string is not numeric, planId is not set here, and the planId from
                    // tb_private_number fills it in later if it is still 0.
                    if (getPlanId != null) {
                        if (ActivityChecks.isNumeric(getPlanId))
                            phoneBean.planId = Integer.parseInt(getPlanId);
                    }

                    // Remaining is the cap minus both used counts, floored at zero. For example,
                    // 100 - 30 - 80 = -10 becomes 0.
                    phoneBean.remainingMinutes = trialCallCursor.getInt(indexMaxTotalMinutes)
                            - trialCallCursor.getInt(indexUsedMinutesIn)
                            - trialCallCursor.getInt(indexUsedMinutesOut);
                    if (phoneBean.remainingMinutes < 0) {
                        phoneBean.remainingMinutes = 0;
                    }

                    phoneBean.remainingTexts = trialCallCursor.getInt(indexMaxTotalTexts)
                            - trialCallCursor.getInt(indexUsedTextsIn)
                            - trialCallCursor.getInt(indexUsedTextsOut);
                    if (phoneBean.remainingTexts < 0) {
                        phoneBean.remainingTexts = 0;
                    }

                    phoneBean.productId = trialCallCursor.getString(indexProductId);
                    phoneBean.planName = trialCallCursor.getString(indexPlanName);
                    phoneBean.status = 7;
                    phoneBean.countryCode = 1;
                    // The area code is characters 1 to 3 of the number, so "15551234567" gives
                    // 555. A shorter number, or one with non-digits there, throws. That ends the
                    // scan of the remaining trial rows, but beans built before it stay in the map
                    // and in list3.
                    phoneBean.areaCode = Integer.parseInt(phoneBean.phoneNumber.substring(1, 4));
                    phoneBean.maxTotalTexts = trialCallCursor.getInt(indexMaxTotalTexts);
                    phoneBean.expiration = trialCallCursor.getInt(indexExpiration);
                    double et = trialCallCursor.getDouble(indexEndTime);
                    // -0.6 and 0 are marker end times, anything else is a timestamp
                    if (et == -0.6) {
                        phoneBean.expireTime = -0.6;
                        // trialFlag 0 here later stops the status 4 to 2 change for this number.
                        phoneBean.status = 4;
                        phoneBean.trialFlag = 0;
                    } else if (et == 0) {
                        // A zero end time is stored as -0.5, and the row keeps status 7.
                        phoneBean.expireTime = -0.5;
                        phoneBean.trialFlag = 1;
                    } else {
                        phoneBean.trialFlag = 1;
                        endTime = (long) et;
                        int endTimePeLen = String.valueOf(endTime).length();
                        // scale a shorter timestamp up to the digit count of the current time
                        if (endTimePeLen < nowTimeLen) {
                            // For example, an end time of 1700000000 (10 digits) against a
                            // 13-digit current time is multiplied by 1000. expireTime is then the
                            // milliseconds left, and it turns negative once that time has passed.
                            endTime = (long) (endTime * Math.pow(10, nowTimeLen - endTimePeLen));
                        }
                        phoneBean.expireTime = endTime - nowTime;
                        phoneBean.status = 2;
                    }
                    // A repeated number keeps only its last bean in the map, while list3 holds
                    // every one of them.
                    phoneNumberMap.put(phoneBean.phoneNumber, phoneBean);
                    list3.add(phoneBean);
                    Logger.info("TelviVexTableOperation", userId + ", queryPhoneNumbers1 pn:" + phoneBean.phoneNumber
                            + "eT: " + endTime + " t:" + nowTime + " exT:" + phoneBean.expireTime + " s:" + phoneBean.status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error here only ends the trial scan; the method still goes on to read
            // tb_private_number.
            Logger.error("TelviVexTableOperation", "queryPhoneNumbers, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(db, trialCallCursor);
        }


        //query for non-trial phone numbers
        Cursor cursor = null;
        // The handle was passed to DbCloser.close together with the first cursor, so it is fetched
        // again.
        db = getWritableDb(AppSession.getInstance().getContext());
        try {
            cursor = db.query("tb_private_number", null, "userId=?", new String[]{userId}, null,
                    null, null);
            if (cursor != null) {
                int indexCountryCode = cursor.getColumnIndex("countryCode");
                int indexAreaCode = cursor.getColumnIndex("areaCode");
                int indexPhoneNumber = cursor.getColumnIndex("phoneNumber");
                int indexPayType = cursor.getColumnIndex("payType");
                int indexGainTime = cursor.getColumnIndex("gainTime");
                int indexPayTime = cursor.getColumnIndex("payTime");
                int indexExpireTime = cursor.getColumnIndex("expireTime");
                int indexRewardTime = cursor.getColumnIndex("rewardTime");
                int indexDisplayName = cursor.getColumnIndex("displayName");
                int indexPrimaryFlag = cursor.getColumnIndex("primaryFlag");
                int indexSilentFlag = cursor.getColumnIndex("silentFlag");
                int indexSuspendFlag = cursor.getColumnIndex("suspendFlag");
                int indexCallForwardFlag = cursor.getColumnIndex("callForwardFlag");
                int indexForwardNumber = cursor.getColumnIndex("forwardNumber");
                int indexForwardCountryCode = cursor.getColumnIndex("forwardCountryCode");
                int indexForwardDestCode = cursor.getColumnIndex("forwardDestCode");
                int indexDefaultGreetings = cursor.getColumnIndex("defaultGreetings");
                int indexVoicemailStatus = cursor.getColumnIndex("voicemailStatus");
                int indexVoicemailExpiretime = cursor.getColumnIndex("voicemailExpireTime");
                int indexUseVoicemail = cursor.getColumnIndex("useVoicemail");
                cursor.getColumnIndex("voicemailId");
                int indexAutoSMSReply = cursor.getColumnIndex("autoSMSReply");
                int indexAutoSMSContent = cursor.getColumnIndex("autoSMSContent");
                int indexProvision = cursor.getColumnIndex("provision");
                int indexStatus = cursor.getColumnIndex("status");
                int indexTradeNo = cursor.getColumnIndex("tradeNo");
                int indexCouponId = cursor.getColumnIndex("couponId");
                int indexProductId = cursor.getColumnIndex("productId");
                int indexPaymentId = cursor.getColumnIndex("paymentId");
                int indexPayWay = cursor.getColumnIndex("payWay");
                int indexTakeOverTime = cursor.getColumnIndex("getNumberTime");
                int indexReadFlag = cursor.getColumnIndex("readFlag");
                int indexPlanId = cursor.getColumnIndex("planId");
                int indexData1 = cursor.getColumnIndex("data1");
                int indexData3 = cursor.getColumnIndex("data3");
                int indexData2 = cursor.getColumnIndex("data2");
                int indexData4 = cursor.getColumnIndex("data4");
                int indexData5 = cursor.getColumnIndex("data5");
                int indexData6 = cursor.getColumnIndex("data6");
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(indexPhoneNumber);
                    // A number already read from the trial table reuses that bean, so its trial
                    // planId, productId, trialFlag and expireTime carry over. It is taken out of
                    // list3 so the rules below can place it again. A number with no trial row gets
                    // expireTime -0.6, the same marker as an ended trial.
                    PhoneBean phone = phoneNumberMap.get(phoneNumber);
                    if (phone == null) {
                        phone = new PhoneBean();
                        phone.expireTime = -0.6;
                        Logger.info("TelviVexTableOperation", userId + ", queryPhoneNumbers2, phonenumber:" + phoneNumber);
                    } else {
                        list3.remove(phone);
                    }
                    phone.countryCode = cursor.getInt(indexCountryCode);
                    phone.areaCode = cursor.getInt(indexAreaCode);
                    phone.phoneNumber = phoneNumber;
                    phone.payType = cursor.getInt(indexPayType);
                    phone.gainTime = cursor.getLong(indexGainTime);
                    phone.payTime = cursor.getLong(indexPayTime);
                    phone.rewardTime = cursor.getLong(indexRewardTime);
                    phone.displayName = cursor.getString(indexDisplayName);
                    phone.primaryFlag = (cursor.getInt(indexPrimaryFlag) == 1 ? true : false);
                    phone.silentFlag = (cursor.getInt(indexSilentFlag) == 1 ? true : false);
                    phone.suspendFlag = (cursor.getInt(indexSuspendFlag) == 1 ? true : false);
                    phone.callForwardFlag = (cursor.getInt(indexCallForwardFlag) == 1 ? true : false);
                    phone.forwardNumber = cursor.getString(indexForwardNumber);
                    phone.forwardCountryCode = cursor.getInt(indexForwardCountryCode);
                    phone.forwardDestCode = cursor.getInt(indexForwardDestCode);
                    phone.defaultGreetings = cursor.getInt(indexDefaultGreetings);
                    phone.voicemailStatus = cursor.getInt(indexVoicemailStatus);
                    phone.voicemailExpireTime = cursor.getLong(indexVoicemailExpiretime);
                    phone.useVoicemail = cursor.getInt(indexUseVoicemail);
                    phone.voicemailId = cursor.getString(indexData4);
                    phone.autoSMSReply = cursor.getInt(indexAutoSMSReply);
                    phone.autoSMSContent = cursor.getString(indexAutoSMSContent);
                    phone.provision = cursor.getInt(indexProvision);
                    phone.status = cursor.getInt(indexStatus);
                    phone.myNumberFlag = (cursor.getInt(indexData1) == 1 ? true : false);
                    // trialFlag is 1 only for a trial row whose end time was not -0.6, so a
                    // running trial shows as status 2 even when this table says 4.
                    if (phone.status == 4 && phone.trialFlag == 1) {
                        phone.status = 2;
                    }
                    phone.tradeNo = cursor.getInt(indexTradeNo);
                    phone.couponId = cursor.getString(indexCouponId);
                    String productId = cursor.getString(indexProductId);
                    // a product id taken from the trial table wins
                    if (StringUtils.isEmpty(phone.productId)) {
                        phone.productId = productId;
                    }
                    phone.paymentId = cursor.getString(indexPaymentId);
                    phone.payWay = cursor.getInt(indexPayWay);
                    phone.getNumberTime = cursor.getLong(indexTakeOverTime);
                    if (phone.planId == 0) {
                        phone.planId = cursor.getInt(indexPlanId);
                    }
                    phone.providerId = cursor.getInt(indexData5);
                    phone.packageServiceId = cursor.getString(indexData6);
                    phone.readFlag = cursor.getInt(indexReadFlag);
                    String data2 = cursor.getString(indexData2);
                    // An empty data2 means source 1. A non-numeric value throws and ends the scan,
                    // but the numbers already grouped are still returned.
                    if (StringUtils.isEmpty(data2)) {
                        phone.numberSource = 1;
                    } else {
                        phone.numberSource = Integer.parseInt(data2);
                    }
                    phone.pinyin = cursor.getString(indexData3);
                    phone.storedExpireTime = cursor.getLong(indexExpireTime);
                    // For getType 0 and 2 a primary number goes straight into phones and skips
                    // every rule below, including the subscription check.
                    if (phone.primaryFlag && (getType == 2 || getType == 0)) {
                        phones.add(phone);
                        continue;
                    }
                    Logger.info("TelviVexTableOperation", userId + ", phonenumber3==: " + phone.phoneNumber);
                    if (phone.status != 0) {
                        if (phone.status == 4 && getType == 2) {
                            list3.add(phone);
                            continue;
                        }
                        if (getType == 0) {
                            if (phone.status == 4 || phone.status == 7) {
                                list3.add(phone);
                                continue;
                            }
                            list2.add(phone);
                        }
                    } else if (!phone.primaryFlag && phone.isTrialPlan()) {
                        if (getType == 0 || getType == 2) {
                            list1.add(phone);
                        }
                    } else if (getType == 1) {
                        if (!phone.isTrialPlan()) {
                            phones.add(phone);
                        }
                    } else {
                        phones.add(phone);
                    }
                    // Trial plans reach this point for getType 1 only here, since the branch above
                    // leaves them out. The -0.6 test excludes ended trials and numbers with no
                    // trial row.
                    if (AndroidPaySubsManager.isSubsProduct(phone.productId)
                            && (-0.6 != phone.expireTime && phone.isTrialPlan() && getType == 1)) {
                        phones.add(phone);
                    }
                }
            } else {
                Logger.info("TelviVexTableOperation", "cursor == null : true");
                // phones is still empty at this point, so a null cursor also drops every trial row
                // read above.
                return phones;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "queryPhoneNumbers4, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        if (getType == 0) {
            // Walks backwards so that removing by index does not skip the next entry. For getType
            // 0, every status-7 bean still in list3 moves into phones, and the contains check
            // stops a bean from being added twice.
            for (int i = list3.size() - 1; i >= 0; i--) {
                PhoneBean phoneBean = list3.get(i);
                if (phoneBean.status == 7) {
                    list3.remove(i);
                    if (!phones.contains(phoneBean)) {
                        phones.add(phoneBean);
                    }
                }
            }
        }
        ActivityChecks.sortPrimaryFirst(phones);
        // The first primary number is held out while the rest are sorted by name, then put back at
        // index 0. Any further primary numbers are sorted with the others.
        if (!phones.isEmpty()) {
            PhoneBean firstPrimaryNumber = phones.get(0);
            if (firstPrimaryNumber.primaryFlag) {
                phones.remove(0);
            }
            for (PhoneBean phoneBean : phones) {
                String pinyin = "";
                try {
                    pinyin = ActivityChecks.getPinyin(phoneBean.displayName);
                } catch (Exception e) {
                    Logger.error("TelviVexTableOperation", "getPinYin exception:" + e.toString());
                }
                phoneBean.setPinyinName(pinyin);
            }
            ActivityChecks.sortByName(phones);
            if (firstPrimaryNumber.primaryFlag) {
                phones.add(0, firstPrimaryNumber);
            }
        }
        // For getType 1, trial-only numbers and status-4 numbers never appear in the result.
        if (getType == 1) {
            list3.clear();
        }
        // Final order is phones (primary first, then by name), then list1, then list2 sorted by
        // status, then list3.
        phones.addAll(list1);
        ActivityChecks.sortByStatus(list2);
        phones.addAll(list2);
        phones.addAll(list3);
        Logger.info("TelviVexTableOperation", "==phones.size:" + phones.size() + " " + list1.size() + " " + list2.size() + " " + list3.size());
        list2.clear();
        list1.clear();
        list3.clear();

        return phones;
    }

    /**
     * Queries all distinct phone numbers from tb_private_number.
     */
    public static final List<String> queryAllPhoneNumbers() {
        Set<String> phoneNumberSet = new HashSet<String>();
        List<String> phoneNumberList = new ArrayList<String>();
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        try {
            cursor = db.rawQuery("select DISTINCT phoneNumber from tb_private_number", null);
            if (cursor != null) {
                int indexPhoneNumber = cursor.getColumnIndex("phoneNumber");
                while (cursor.moveToNext()) {
                    phoneNumberSet.add(cursor.getString(indexPhoneNumber));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "queryAllPhoneNumberList, " + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        // The query is already DISTINCT. Copying out of the HashSet means the returned order is
        // not the query order. If an error happens partway, the numbers read before it are still
        // returned.
        phoneNumberList.addAll(phoneNumberSet);
        phoneNumberSet.clear();
        return phoneNumberList;
    }
}
