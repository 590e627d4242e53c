package app.telvivex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.telvivex.session.SessionManager;
import app.telvivex.util.ActivityChecks;
import app.telvivex.util.LogUtil;
import app.telvivex.util.StringUtils;
import ws.cysano.im.telvivex.bean.PhoneBean;

public class TelviVexTable {

    /**
     * Returns numbers matching phoneNumber, grouped and ordered for display. An empty phoneNumber
     * falls back to the per-user query, and an empty userId gives an empty list.
     */
    public static final List<PhoneBean> queryPhoneNumbersByNumber(String userId, String phoneNumber, int phoneNumberType) {
        if (StringUtils.isEmpty(phoneNumber)) {
            return queryPhoneNumbers(userId, phoneNumberType);
        }
        if (StringUtils.isEmpty(userId)) {
            return new ArrayList<PhoneBean>();
        }

        List<PhoneBean> phoneBeans = new ArrayList<>();
        List<PhoneBean> phoneBeansNoEnable = new ArrayList<>();
        List<PhoneBean> phoneBeansExpired = new ArrayList<>();
        List<PhoneBean> phoneBeansUntreated = new ArrayList<>();

        // The database opened is the one for the session's account id, not the userId argument.
        SQLiteDatabase db = openDatabase(SessionManager.getInstance().getAccountId());

        Cursor cursor = null;
        try {

            // The subquery renames its phoneNumber to phoneNum so that select * yields one
            // phoneNumber column and getColumnIndex("phoneNumber") reads the tb_private_number
            // value. LEFT JOIN keeps numbers that have no trial row.
            String sql = "select * from tb_private_number pn LEFT JOIN (select productId, endTime, usedMinutesIn, usedMinutesOut, maxTotalMinutes, usedTextsIn, usedTextsOut, maxTotalTexts, phoneNumber phoneNum from tb_private_trialcall where  phonenum=?) pt ON pn.phoneNumber=pt.phoneNum where pn.phoneNumber=?";

            if (StringUtils.isEmpty(phoneNumber)) {
                sql = "select * from tb_private_number pn LEFT JOIN (select productId, endTime, usedMinutesIn, usedMinutesOut, maxTotalMinutes, usedTextsIn, usedTextsOut, maxTotalTexts, phoneNumber phoneNum from tb_private_trialcall where userId=? and phonenum in (select phoneNumber from tb_private_number where userId=?)) pt ON pn.phoneNumber=pt.phoneNum where pn.userId=? order by pn._id asc";
            }

            LogUtil.info("TelviVexTableOperation", "queryPhoneNumbers, phoneNumber:" + phoneNumber + ", userId:" + userId);
            // The argument array must match the placeholder count of the chosen SQL: two for the
            // number query, three for the user query.
            cursor = !StringUtils.isEmpty(phoneNumber) ? db.rawQuery(sql, new String[]{phoneNumber, phoneNumber})
                    : db.rawQuery(sql, new String[]{userId, userId, userId});

            // The finally block still closes the database before this empty list is returned.
            if (cursor == null) {
                LogUtil.info("TelviVexTableOperation", "cursor == null : true");
                return phoneBeans;
            }
            int countryCodeColumn = cursor.getColumnIndex("countryCode");
            int areaCodeColumn = cursor.getColumnIndex("areaCode");
            int phoneNumberColumn = cursor.getColumnIndex("phoneNumber");
            int payTypeColumn = cursor.getColumnIndex("payType");
            int gainTimeColumn = cursor.getColumnIndex("gainTime");
            int payTimeColumn = cursor.getColumnIndex("payTime");
            int expireTimeColumn = cursor.getColumnIndex("expireTime");
            int rewardTimeColumn = cursor.getColumnIndex("rewardTime");
            int displayNameColumn = cursor.getColumnIndex("displayName");
            int primaryFlagColumn = cursor.getColumnIndex("primaryFlag");
            int silenceFlagColumn = cursor.getColumnIndex("silentFlag");
            int suspendFlagColumn = cursor.getColumnIndex("suspendFlag");
            int callForwardFlagColumn = cursor.getColumnIndex("callForwardFlag");
            int forwardNumberColumn = cursor.getColumnIndex("forwardNumber");
            int forwardCountryCodeColumn = cursor.getColumnIndex("forwardCountryCode");
            int forwardDestCodeColumn = cursor.getColumnIndex("forwardDestCode");
            int defaultGreetingsColumn = cursor.getColumnIndex("defaultGreetings");
            int voicemailStatusColumn = cursor.getColumnIndex("voicemailStatus");
            int voicemailExpireTimeColumn = cursor.getColumnIndex("voicemailExpireTime");
            int voicemailFlagColumn = cursor.getColumnIndex("useVoicemail");
            cursor.getColumnIndex("voicemailId");
            int autoReplySMSFlagColumn = cursor.getColumnIndex("autoSMSReply");
            int autoReplySMSColumn = cursor.getColumnIndex("autoSMSContent");
            int provisionColumn = cursor.getColumnIndex("provision");
            int statusColumn = cursor.getColumnIndex("status");
            int tradeNoColumn = cursor.getColumnIndex("tradeNo");
            int couponIdColumn = cursor.getColumnIndex("couponId");
            int productIdColumn = cursor.getColumnIndex("productId");
            int paymentIdColumn = cursor.getColumnIndex("paymentId");
            int payWayColumn = cursor.getColumnIndex("payWay");
            int getNumberTimeColumn = cursor.getColumnIndex("getNumberTime");
            int endTimeColumn = cursor.getColumnIndex("endTime");
            int readFlagColumn = cursor.getColumnIndex("readFlag");
            int planIdColumn = cursor.getColumnIndex("planId");
            int data1Column = cursor.getColumnIndex("data1");
            int data2Column = cursor.getColumnIndex("data2");
            int data3Column = cursor.getColumnIndex("data3");
            int data4Column = cursor.getColumnIndex("data4");
            int data5Column = cursor.getColumnIndex("data5");
            int data6Column = cursor.getColumnIndex("data6");

            int trialUsedMinutesInColumn = cursor.getColumnIndex("usedMinutesIn");
            int trialUsedMinutesOutColumn = cursor.getColumnIndex("usedMinutesOut");
            int trialMaxTotalMinutesColumn = cursor.getColumnIndex("maxTotalMinutes");
            int trialUsedTextsInColumn = cursor.getColumnIndex("usedTextsIn");
            int trialUsedTextsOutColumn = cursor.getColumnIndex("usedTextsOut");
            int trialMaxTotalTextColumn = cursor.getColumnIndex("maxTotalTexts");

            long now = System.currentTimeMillis();
            // Digit count of the current millis, used to scale shorter stored end times to the
            // same magnitude.
            int nowLen = String.valueOf(now).length();

            while (cursor.moveToNext()) {

                PhoneBean phoneBean = new PhoneBean();
                phoneBean.countryCode = cursor.getInt(countryCodeColumn);
                phoneBean.areaCode = cursor.getInt(areaCodeColumn);
                phoneBean.phoneNumber = cursor.getString(phoneNumberColumn);
                phoneBean.payType = cursor.getInt(payTypeColumn);
                phoneBean.gainTime = cursor.getLong(gainTimeColumn);
                phoneBean.payTime = cursor.getLong(payTimeColumn);
                double e = cursor.getDouble(endTimeColumn);
                // The stored -0.6 is passed through unchanged and 0 becomes -0.5; in both cases
                // endTime is left unset, so these markers must stay distinct from real
                // remaining-time values.
                if (e == -0.6) {
                    phoneBean.expireTime = -0.6;
                } else if (e == 0) {
                    phoneBean.expireTime = -0.5;
                } else {
                    long temp = (long) e;
                    int templen = String.valueOf(temp).length();
                    // scale a shorter stored time (e.g. seconds) up to the digit count of the current millis
                    if (templen < nowLen) {
                        // Compound assignment casts the double product back to long. For example,
                        // with a 13-digit now, a stored 1700000000 (10 digits) becomes
                        // 1700000000000.
                        temp *= Math.pow(10, nowLen - templen);
                    }
                    // Remaining milliseconds until the end time; negative once it has passed.
                    phoneBean.expireTime = temp - now;
                    phoneBean.endTime = temp;
                }

                phoneBean.rewardTime = cursor.getLong(rewardTimeColumn);
                phoneBean.displayName = cursor.getString(displayNameColumn);
                phoneBean.primaryFlag = cursor.getInt(primaryFlagColumn) == 1;
                phoneBean.silentFlag = cursor.getInt(silenceFlagColumn) == 1;
                phoneBean.suspendFlag = cursor.getInt(suspendFlagColumn) == 1;
                phoneBean.callForwardFlag = cursor.getInt(callForwardFlagColumn) == 1;
                phoneBean.forwardNumber = cursor.getString(forwardNumberColumn);
                phoneBean.forwardCountryCode = cursor.getInt(forwardCountryCodeColumn);
                phoneBean.forwardDestCode = cursor.getInt(forwardDestCodeColumn);
                phoneBean.defaultGreetings = cursor.getInt(defaultGreetingsColumn);
                phoneBean.voicemailStatus = cursor.getInt(voicemailStatusColumn);
                phoneBean.voicemailExpireTime = cursor.getLong(voicemailExpireTimeColumn);
                phoneBean.useVoicemail = cursor.getInt(voicemailFlagColumn);
                // voicemailId is read from data4; the index looked up for the voicemailId column
                // is not used.
                phoneBean.voicemailId = cursor.getString(data4Column);
                phoneBean.autoSMSReply = cursor.getInt(autoReplySMSFlagColumn);
                phoneBean.autoSMSContent = cursor.getString(autoReplySMSColumn);
                phoneBean.provision = cursor.getInt(provisionColumn);
                phoneBean.status = cursor.getInt(statusColumn);
                phoneBean.tradeNo = cursor.getInt(tradeNoColumn);
                phoneBean.couponId = cursor.getString(couponIdColumn);
                phoneBean.productId = cursor.getString(productIdColumn);
                phoneBean.paymentId = cursor.getString(paymentIdColumn);
                phoneBean.payWay = cursor.getInt(payWayColumn);
                phoneBean.getNumberTime = cursor.getLong(getNumberTimeColumn);
                phoneBean.planId = cursor.getInt(planIdColumn);
                phoneBean.readFlag = cursor.getInt(readFlagColumn);
                phoneBean.planId = cursor.getInt(planIdColumn);
                phoneBean.myNumberFlag = cursor.getInt(data1Column) == 1;
                phoneBean.rawExpireTime = cursor.getLong(expireTimeColumn);

                phoneBean.providerId = cursor.getInt(data5Column);
                phoneBean.packageServiceId = cursor.getString(data6Column);
                // An empty data2 defaults needFetchMail to 1. A non-numeric value throws, which
                // ends the loop in the catch below and returns only the rows gathered so far.
                String need = cursor.getString(data2Column);
                if(StringUtils.isEmpty(need)){
                    phoneBean.needFetchMail = 1;
                }else{
                    phoneBean.needFetchMail = Integer.parseInt(need);
                }
                phoneBean.myKeepNumber = cursor.getString(data3Column);

                // Routing by status and requested type. For status 0, a non-primary expired number
                // goes to the expired list for types 0 and 2 and is dropped otherwise. Type 1
                // keeps only unexpired numbers. Other non-zero types keep every remaining number.
                // Type 0 keeps unexpired numbers and sends an expired primary to the expired list.
                // Rows with a non-zero status are kept only for type 0.
                if (phoneBean.status == 0) {
                    if (!phoneBean.primaryFlag && phoneBean.isExpired()) {
                        if (phoneNumberType == 0 || phoneNumberType == 2) {
                            phoneBeansExpired.add(phoneBean);
                        }
                    } else if (phoneNumberType == 1) {
                        if (!phoneBean.isExpired()) {
                            // Remaining trial minutes are max minus used in minus used out,
                            // floored at 0. For example, 100 - 30 - 80 = -10 becomes 0.
                            phoneBean.remainMinutes = cursor.getInt(trialMaxTotalMinutesColumn)
                                    - cursor.getInt(trialUsedMinutesInColumn)
                                    - cursor.getInt(trialUsedMinutesOutColumn);
                            if (phoneBean.remainMinutes < 0) {
                                phoneBean.remainMinutes = 0;
                            }
                            phoneBean.remainTexts = cursor.getInt(trialMaxTotalTextColumn)
                                    - cursor.getInt(trialUsedTextsInColumn)
                                    - cursor.getInt(trialUsedTextsOutColumn);
                            if (phoneBean.remainTexts < 0) {
                                phoneBean.remainTexts = 0;
                            }
                            phoneBeans.add(phoneBean);
                        }
                    } else if (phoneNumberType != 0) {
                        phoneBeans.add(phoneBean);
                    } else if (!phoneBean.isExpired()) {
                        phoneBean.remainMinutes = cursor.getInt(trialMaxTotalMinutesColumn)
                                - cursor.getInt(trialUsedMinutesInColumn)
                                - cursor.getInt(trialUsedMinutesOutColumn);
                        if (phoneBean.remainMinutes < 0) {
                            phoneBean.remainMinutes = 0;
                        }
                        phoneBean.remainTexts = cursor.getInt(trialMaxTotalTextColumn)
                                - cursor.getInt(trialUsedTextsInColumn)
                                - cursor.getInt(trialUsedTextsOutColumn);
                        if (phoneBean.remainTexts < 0) {
                            phoneBean.remainTexts = 0;
                        }
                        phoneBeans.add(phoneBean);
                    } else {
                        phoneBeansExpired.add(phoneBean);
                    }
                } else if (phoneNumberType == 0) {
                    // Status 4 goes to the last group, and any other non-zero status goes to the
                    // untreated group.
                    if (phoneBean.status != 4) {
                        phoneBeansUntreated.add(phoneBean);
                    } else {
                        phoneBeansNoEnable.add(phoneBean);
                        // Skips only the log line; the bean is already stored.
                        continue;
                    }
                }

                LogUtil.info("TelviVexTableOperation", userId
                        + ", phonenumber==: " + phoneBean.phoneNumber + ", planid:"
                        + phoneBean.planId + ", expireTime:"
                        + phoneBean.expireTime +
                        ", productId:" + phoneBean.productId +
                        ", remainText:" + phoneBean.remainTexts + ", remainMins:"
                        + phoneBean.remainMinutes+", phoneStatus:" + phoneBean.status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("TelviVexTableOperation", "queryPhoneNumbers, e.getmessage:" + e.getMessage());
        } finally {
            // Runs on every exit from the try, including the early return and any exception.
            DbCloser.close(db, cursor);
        }

        ActivityChecks.processPhoneList(phoneBeans);

        if (!phoneBeans.isEmpty()) {
            // Only a primary at the head of the list is pinned. It is taken out before the name
            // sort and put back at index 0 afterwards.
            PhoneBean primary = phoneBeans.get(0);
            if (primary.primaryFlag) {
                phoneBeans.remove(0);
            }
            // by default, the list of phone numbers are sorted by display name.
            for (PhoneBean d : phoneBeans) {
                String displayName = d.displayName;
                d.setSortKey(ActivityChecks.getSortKey(displayName));
            }
            ActivityChecks.sortByName(phoneBeans);
            if (primary.primaryFlag) {
                phoneBeans.add(0, primary);
            }
        }

        // Final order: active numbers (primary first, then by name), then expired numbers in query
        // order, then untreated numbers sorted, then status-4 numbers.
        List<PhoneBean> allList = new ArrayList<>(phoneBeans);
        allList.addAll(phoneBeansExpired);
        ActivityChecks.sortPhoneList(phoneBeansUntreated);
        allList.addAll(phoneBeansUntreated);
        allList.addAll(phoneBeansNoEnable);
        phoneBeansUntreated.clear();
        phoneBeansExpired.clear();
        phoneBeansNoEnable.clear();
        LogUtil.info("TelviVexTableOperation", "phones.size:" + allList.size());
        return allList;
    }

}
