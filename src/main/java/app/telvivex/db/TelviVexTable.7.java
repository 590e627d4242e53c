package app.telvivex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.im.core.session.AppSession;
import app.im.core.util.ActivityChecks;
import app.im.core.util.Logger;
import app.im.core.util.StringUtils;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * Queries on the private number tables.
 */
public class TelviVexTable {
    private static final String TAG = "TelviVexTableOperation";

    public static final String T_PRIVATE_TRIALCALL = "tb_private_trialcall";
    public static final String T_PRIVATE_NUMBER = "tb_private_number";


    // table for trialcall
    public static final String U_USERID = "userId";
    public static final String U_PHONENUMBER = "phoneNumber";
    public static final String U_USEDTEXTSIN = "usedTextsIn";
    public static final String U_USEDTEXTSOUT = "usedTextsOut";
    public static final String U_MAXTOTALTEXTS = "maxTotalTexts";
    public static final String U_USEDMINUTESIN = "usedMinutesIn";
    public static final String U_USEDMINUTESOUT = "usedMinutesOut";
    public static final String U_MAXTOTALMINUTES = "maxTotalMinutes";
    public static final String U_ENDTIME = "endTime";
    public static final String U_PLANNAME = "planName";
    public static final String U_PLANID = "planId";
    public static final String U_PRODUCTID = "productId";

    // table for number
    public static final String U_COUNTRYCODE = "countryCode";
    public static final String U_AREACODE = "areaCode";
    /**
     * Same column name as U_PHONENUMBER. Rows from both tables are merged on this value.
     */
    public static final String U_PHONENUM = "phoneNumber";
    public static final String U_PAYTYPE = "payType";
    public static final String U_GAINTIME = "gainTime";
    public static final String U_PAYTIME = "payTime";
    public static final String U_EXPIRETIME = "expireTime";
    public static final String U_REWARDTIME = "rewardTime";
    public static final String U_DISPLAYNAME = "displayName";
    public static final String U_PRIMARYFLAG = "primaryFlag";
    public static final String U_SILENTFLAG = "silentFlag";
    public static final String U_SUSPENDFLAG = "suspendFlag";
    public static final String U_CALLFORWARDFLAG = "callForwardFlag";
    public static final String U_FORWARDNUMBER = "forwardNumber";
    public static final String U_FORWARDCOUNTRYCODE = "forwardCountryCode";
    public static final String U_FORWARDDESTCODE = "forwardDestCode";
    public static final String U_DEFAULTGREETINGS = "defaultGreetings";
    public static final String U_VOICEMAILSTATUS = "voicemailStatus";
    public static final String U_VOICEMAILEXPIRETIME = "voicemailExpireTime";
    public static final String U_USEVOICEMAIL = "useVoicemail";
    public static final String U_VOICEMAILID = "voicemailId";
    public static final String U_AUTOSMSREPLY = "autoSMSReply";
    public static final String U_AUTOSMSCONTENT = "autoSMSContent";
    public static final String U_PROVISION = "provision";
    public static final String U_STATUS = "status";
    public static final String U_TRADENO = "tradeNo";
    public static final String U_COUPONID = "couponId";
    public static final String U_PAYMENTID = "paymentId";
    public static final String U_PAYWAY = "payWay";
    public static final String U_GETNUMBERTIME = "getNumberTime";
    public static final String U_READFLAG = "readFlag";
    public static final String U_DATA1 = "data1";
    public static final String U_DATA2 = "data2";
    public static final String U_DATA3 = "data3";
    public static final String U_DATA4 = "data4";
    public static final String U_DATA5 = "data5";
    public static final String U_DATA6 = "data6";

    /**
     * query the phone numbers of a user, merged from the trial call table and the private number table
     * @param userId
     * @param showType 0, 1 or 2, selects which numbers are listed
     * @return
     */
    public static final List<PhoneBean> queryPhoneNumbers( String userId,int showType) {
        List<PhoneBean> phones = new ArrayList<PhoneBean>();
        // An empty userId returns an empty list without opening the database.
        if (StringUtils.isEmpty(userId)) return phones;
        List<PhoneBean> suspendPhones = new ArrayList<PhoneBean>();
        List<PhoneBean> expirePhones = new ArrayList<PhoneBean>();
        List<PhoneBean> activePhones = new ArrayList<PhoneBean>();
        Map<String, PhoneBean> phoneNumbers = new HashMap<String, PhoneBean>();
        SQLiteDatabase  database = openDatabase(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = database.query(T_PRIVATE_TRIALCALL, null, U_USERID + "=?", new String[]{userId}, null, null, null);
            if (cursor != null) {

                int phoneNumberIndex = cursor.getColumnIndex(U_PHONENUMBER);
                int endTimeIndex = cursor.getColumnIndex(U_ENDTIME);
                int usedMinutesInIndex = cursor.getColumnIndex(U_USEDMINUTESIN);
                int usedMinutesOutIndex = cursor.getColumnIndex(U_USEDMINUTESOUT);
                int maxTotalMinutesIndex = cursor.getColumnIndex(U_MAXTOTALMINUTES);
                int usedTextsInIndex = cursor.getColumnIndex(U_USEDTEXTSIN);
                int usedTextsOutIndex = cursor.getColumnIndex(U_USEDTEXTSOUT);
                int maxTotalTextsIndex = cursor.getColumnIndex(U_MAXTOTALTEXTS);
                int planNameIndex = cursor.getColumnIndex(U_PLANNAME);
                int planIdIndex = cursor.getColumnIndex(U_PLANID);
                int productIdIndex = cursor.getColumnIndex(U_PRODUCTID);

                PhoneBean phone = null;
                // The current time is read once, so every row is measured against the same
                // instant, and its digit count sets the scale for endTime.
                long currentTime = System.currentTimeMillis();
                int currentTimeLength = String.valueOf(currentTime).length();
                while (cursor.moveToNext()) {
                    phone = new PhoneBean();

                    phone.phoneNumber = cursor.getString(phoneNumberIndex);
                    if (StringUtils.isEmpty(phone.phoneNumber)) continue;

                    String productId = cursor.getString(productIdIndex);
                    if (StringUtils.isEmpty(productId)) {
                        // Rows with no productId are treated as the trial calling plan.
                        phone.productId = "CM_TRIAL_CALLINGPLAN";
                    } else {
                        phone.productId = productId;
                    }


                    String planId = cursor.getString(planIdIndex);

                    // A non-numeric planId leaves phone.planId at its default.
                    if (planId != null && ActivityChecks.isNumeric(planId)) {
                        phone.planId = Integer.parseInt(planId);
                    }
                    // Used minutes are subtracted from the cap and the result is clamped at 0. For
                    // example, a cap of 100 with 30 in and 80 out gives -10, which becomes 0.
                    phone.remainingMinutes = cursor.getInt(maxTotalMinutesIndex) - cursor.getInt(usedMinutesInIndex) - cursor.getInt(usedMinutesOutIndex);
                    if (phone.remainingMinutes < 0) {
                        phone.remainingMinutes = 0;
                    }

                    phone.remainingTexts = cursor.getInt(maxTotalTextsIndex) - cursor.getInt(usedTextsInIndex) - cursor.getInt(usedTextsOutIndex);
                    if (phone.remainingTexts < 0) {
                        phone.remainingTexts = 0;
                    }
                    phone.planName = cursor.getString(planNameIndex);
                    phone.phoneStatus = 7;
                    phone.countryCode = 1;
                    // Takes the characters at indexes 1 to 3 as the area code, so "12125550100"
                    // gives 212. A number shorter than 4 characters, or a non-digit there, throws;
                    // that ends this pass and skips the remaining trial rows.
                    phone.areaCode = Integer.parseInt(phone.phoneNumber.substring(1, 4));
                    double endTime = cursor.getDouble(endTimeIndex);
                    // A stored endTime of exactly -0.6 is copied through unchanged as expireTime
                    // and marks the trial row as status 4 with trialFlag 0. The == test on a
                    // double matches only that exact stored value.
                    if (endTime == -0.6) {
                        phone.expireTime = -0.6;
                        phone.phoneStatus = 4;
                        phone.trialFlag = 0;
                    } else if (endTime != 0) {
                        phone.trialFlag = 1;
                        long expireTime = (long) endTime;
                        int endTimeLength = String.valueOf(expireTime).length();
                        // scale a shorter timestamp up to the digits of the current time
                        if (endTimeLength < currentTimeLength) {
                            expireTime *= Math.pow(10, (currentTimeLength - endTimeLength));
                        }
                        // expireTime becomes the time left relative to now, in the current time's
                        // unit. It is negative once the end has passed.
                        phone.expireTime = expireTime - currentTime;
                        phone.phoneStatus = 2;

                    } else {
                        // An endTime of 0 keeps phoneStatus 7 and marks the expire time as -0.5.
                        phone.expireTime = -0.5;
                        phone.trialFlag = 1;
                    }
                    // Every trial row starts in expirePhones. It is also indexed by number so the
                    // private number pass can merge into the same bean instead of listing it
                    // twice.
                    expirePhones.add(phone);
                    phoneNumbers.put(phone.phoneNumber, phone);
                    Logger.info(TAG, userId + ", queryPhoneNumbers1 : phone.phoneNumber:" + phone.phoneNumber);
                }
            }
        } catch (Exception e) {
            // A failure here ends only the trial pass. The private number pass still runs.
            e.printStackTrace();
            Logger.error(TAG, "queryPhoneNumbers, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(database, cursor);
        }

        // The first connection and cursor were closed in the finally block above, so both are
        // opened again for the second table.
        database = openDatabase(AppSession.getInstance().getContext());
        try {
            cursor = database.query(T_PRIVATE_NUMBER, null, U_USERID + "=?", new String[]{userId}, null, null, null);
            // Returns before either list is merged, so any trial rows found above are not in the
            // result.
            if (cursor == null) {
                Logger.info(TAG, "cursor == null : " + "true");
                return phones;
            }

            int countryCodeIndex = cursor.getColumnIndex(U_COUNTRYCODE); // begin get phone info
            int areaCodeIndex = cursor.getColumnIndex(U_AREACODE);
            int phoneNumberIndex = cursor.getColumnIndex(U_PHONENUM);
            int payTypeIndex = cursor.getColumnIndex(U_PAYTYPE);
            int gainTimeIndex = cursor.getColumnIndex(U_GAINTIME);
            int payTimeIndex = cursor.getColumnIndex(U_PAYTIME);
            int expireTimeIndex = cursor.getColumnIndex(U_EXPIRETIME);
            int rewardTimeIndex = cursor.getColumnIndex(U_REWARDTIME);
            int displayNameIndex = cursor.getColumnIndex(U_DISPLAYNAME);
            int primaryFlagIndex = cursor.getColumnIndex(U_PRIMARYFLAG);
            int silentFlagIndex = cursor.getColumnIndex(U_SILENTFLAG);
            int suspendFlagIndex = cursor.getColumnIndex(U_SUSPENDFLAG);
            int callForwardFlagIndex = cursor.getColumnIndex(U_CALLFORWARDFLAG);
            int forwardNumberIndex = cursor.getColumnIndex(U_FORWARDNUMBER);
            int forwardCountryCodeIndex = cursor.getColumnIndex(U_FORWARDCOUNTRYCODE);
            int forwardDestCodeIndex = cursor.getColumnIndex(U_FORWARDDESTCODE);
            int defaultGreetingsIndex = cursor.getColumnIndex(U_DEFAULTGREETINGS);
            int voicemailStatusIndex = cursor.getColumnIndex(U_VOICEMAILSTATUS);
            int voicemailExpireTimeIndex = cursor.getColumnIndex(U_VOICEMAILEXPIRETIME);
            int useVoicemailIndex = cursor.getColumnIndex(U_USEVOICEMAIL);
            int voicemailIdIndex = cursor.getColumnIndex(U_VOICEMAILID);
            int autoSMSReplyIndex = cursor.getColumnIndex(U_AUTOSMSREPLY);
            int autoSMSContentIndex = cursor.getColumnIndex(U_AUTOSMSCONTENT);
            int provisionIndex = cursor.getColumnIndex(U_PROVISION);
            int statusIndex = cursor.getColumnIndex(U_STATUS);
            int tradeNoIndex = cursor.getColumnIndex(U_TRADENO);
            int couponIdIndex = cursor.getColumnIndex(U_COUPONID);
            int paymentIdIndex = cursor.getColumnIndex(U_PAYMENTID);
            int payWayIndex = cursor.getColumnIndex(U_PAYWAY);
            int getNumberTimeIndex = cursor.getColumnIndex(U_GETNUMBERTIME);
            int readFlagIndex = cursor.getColumnIndex(U_READFLAG);
            int data1index = cursor.getColumnIndex(U_DATA1);
            int data2index = cursor.getColumnIndex(U_DATA2);
            int data3index = cursor.getColumnIndex(U_DATA3);
            int data4index = cursor.getColumnIndex(U_DATA4);// voicemail id
            int data5index = cursor.getColumnIndex(U_DATA5);
            int data6index = cursor.getColumnIndex(U_DATA6);

            PhoneBean phone = null;
            while (cursor.moveToNext()) {
                String phoneNumber = cursor.getString(phoneNumberIndex);
                // Numbers with no trial row get a fresh bean whose expireTime is -0.6. Matched
                // beans are taken out of expirePhones so they are classified again below, and they
                // keep their trialFlag from the trial pass.
                if (!phoneNumbers.containsKey(phoneNumber)) {
                    phone = new PhoneBean();
                    phone.expireTime = -0.6;
                    Logger.info(TAG, userId + ", queryPhoneNumbers2, phonenumber:" + phoneNumber);
                } else {
                    phone = phoneNumbers.get(phoneNumber);
                    expirePhones.remove(phone);
                }
                phone.countryCode = cursor.getInt(countryCodeIndex);
                phone.areaCode = cursor.getInt(areaCodeIndex);
                phone.phoneNumber = phoneNumber;
                phone.payType = cursor.getInt(payTypeIndex);
                phone.gainTime = cursor.getLong(gainTimeIndex);
                phone.payTime = cursor.getLong(payTimeIndex);

                phone.rewardTime = cursor.getLong(rewardTimeIndex);
                phone.displayName = cursor.getString(displayNameIndex);
                phone.primaryFlag = (cursor.getInt(primaryFlagIndex) == 1 ? true : false);
                phone.silentFlag = (cursor.getInt(silentFlagIndex) == 1 ? true : false);
                phone.suspendFlag = (cursor.getInt(suspendFlagIndex) == 1 ? true : false);
                phone.callForwardFlag = (cursor.getInt(callForwardFlagIndex) == 1 ? true : false);
                phone.forwardNumber = cursor.getString(forwardNumberIndex);
                phone.forwardCountryCode = cursor.getInt(forwardCountryCodeIndex);
                phone.forwardDestCode = cursor.getInt(forwardDestCodeIndex);
                phone.defaultGreetings = cursor.getInt(defaultGreetingsIndex);
                phone.voicemailStatus = cursor.getInt(voicemailStatusIndex);
                phone.voicemailExpireTime = cursor.getLong(voicemailExpireTimeIndex);
                phone.useVoicemail = cursor.getInt(useVoicemailIndex);
                phone.voicemailId = cursor.getString(data4index);
                phone.autoSMSReply = cursor.getInt(autoSMSReplyIndex);
                phone.autoSMSContent = cursor.getString(autoSMSContentIndex);
                phone.provision = cursor.getInt(provisionIndex);
                phone.phoneStatus = cursor.getInt(statusIndex);
                phone.dataFlag = (cursor.getInt(data1index) == 1);
                phone.providerId = cursor.getInt(data5index);
                phone.packageServiceId = cursor.getString(data6index);
                // A status 4 from the private table is shown as 2 when the same number also has a
                // running trial (trialFlag 1).
                if (phone.phoneStatus == 4) {
                    if (phone.trialFlag == 1) {
                        phone.phoneStatus = 2;
                    }
                }

                phone.tradeNo = cursor.getInt(tradeNoIndex);
                phone.couponId = cursor.getString(couponIdIndex);
                phone.paymentId = cursor.getString(paymentIdIndex);
                phone.payWay = cursor.getInt(payWayIndex);
                phone.getNumberTime = cursor.getLong(getNumberTimeIndex);
                phone.readFlag = cursor.getInt(readFlagIndex);
                String numberType = cursor.getString(data2index);
                // An empty data2 means number type 1. A non-numeric value throws and ends this
                // pass.
                if (StringUtils.isEmpty(numberType)) {
                    phone.numberType = 1;
                } else {
                    phone.numberType = Integer.parseInt(numberType);
                }

                String data3Index = cursor.getString(data3index);
                phone.extraInfo = data3Index;

                // With showType 0 or 2, primary numbers are listed directly and skip the status
                // classification.
                if (phone.primaryFlag == true && (showType == 2 || showType == 0)) {
                    phones.add(phone);
                    continue;
                }
                Logger.info(TAG, userId + ", phonenumber3==: " + phone.phoneNumber);
                if (phone.phoneStatus == 0) {
                    // Non-primary suspended numbers with status 0 are held back so they are
                    // appended after the sorted list. With showType 1 they are dropped.
                    if (!phone.primaryFlag && phone.isSuspended()) {
                        if (showType == 0 || showType == 2) {
                            activePhones.add(phone);
                        }
                        continue;
                    }
                    if (showType == 1) {
                        if (!phone.isSuspended()) {
                            phones.add(phone);
                        }
                    } else {
                        phones.add(phone);
                    }
                } else if (phone.phoneStatus == 4 && showType == 2) {
                    expirePhones.add(phone);
                } else if (showType == 0) {
                    if (phone.phoneStatus != 4 && phone.phoneStatus != 7) {
                        suspendPhones.add(phone);
                    } else {
                        expirePhones.add(phone);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "queryPhoneNumbers4, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(database, cursor);
        }

        // With showType 0, numbers still at trial status 7 move from the expired group into the
        // main list. The loop walks backwards so remove(i) does not shift entries not yet visited.
        if (showType == 0) {
            for (int i = expirePhones.size() - 1; i >= 0; i--) {
                PhoneBean phone = expirePhones.get(i);
                if (phone.phoneStatus == 7) { // trial call numbers
                    expirePhones.remove(i);
                    if(!phones.contains(phone))
                        phones.add(phone);
                }
            }
        }
        // Only index 0 is held aside when it is primary. The rest is sorted by pinyin and the
        // primary entry is put back at the top.
        ActivityChecks.sortByPrimaryFlag(phones);
        if (!phones.isEmpty()) {
            PhoneBean phone = phones.get(0);
            if(phone.primaryFlag==true) {
                phones.remove(0);
            }
            for(PhoneBean bean:phones){
                String chineseName = "";
                try {
                    // If the pinyin lookup fails, the bean sorts with an empty pinyin.
                    chineseName = ActivityChecks.getPinyin(bean.displayName);
                } catch (Exception e1) {
                    Logger.error(TAG, "getPinYin exception:" + e1.toString());
                }
                bean.setPinyin(chineseName);
            }
            ActivityChecks.sortByPinyin(phones);
            if(phone.primaryFlag==true)
                phones.add(0, phone);
        }
        // With showType 1, expirePhones holds only trial rows with no private number entry, and
        // these are not listed.
        if (showType == 1) {
            expirePhones.clear();
        }

        // Final order: the main list, then held-back suspended numbers in query order, then
        // suspendPhones sorted by status, then expired entries.
        phones.addAll(activePhones);
        ActivityChecks.sortByStatus(suspendPhones);
        phones.addAll(suspendPhones);
        phones.addAll(expirePhones);


        // Clearing these lists does not touch the result, because addAll already copied the
        // references into phones.
        suspendPhones.clear();
        activePhones.clear();
        expirePhones.clear();

        Logger.info(TAG, "==phones.size:" + phones.size());
        return phones;
    }
}
