package app.telvivex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.common.core.logic.AppSession;
import app.payment.android.AndroidPaySubsManager;
import app.plan.util.CallingPlanUtils;
import app.common.core.model.notification.NotificationInfo;
import app.common.core.util.Logger;
import app.common.core.util.StringUtils;
import ws.cysano.im.telvivex.bean.PhoneBean;

// Queries and deletes on the private number, trade number and notification tables.
public class TelviVexTable {
    public static final String TABLE_NAME = "tb_private_number";
    public static final String CNT_TABLE_NAME = "tb_private_tradeno";
    public static final String NOTIFICATION_TABLE_NAME = "tb_private_infonotification";
    public static final String KEY_USERID = "userId";
    public static final String KEY_COUNTRYCODE = "countryCode";
    public static final String KEY_AREACODE = "areaCode";
    public static final String KEY_PHONENUMBER = "phoneNumber";
    public static final String KEY_PAYTYPE = "payType";
    public static final String KEY_GAINTIME = "gainTime";
    public static final String KEY_PAYTIME = "payTime";
    public static final String KEY_EXPIRETIME = "expireTime";
    public static final String KEY_REWARDTIME = "rewardTime";
    public static final String KEY_DISPLAYNAME = "displayName";
    public static final String KEY_PRIMARYFLAG = "primaryFlag";
    public static final String KEY_SILENTFLAG = "silentFlag";
    public static final String KEY_SUSPENDFLAG = "suspendFlag";
    public static final String KEY_CALLFORWARDFLAG = "callForwardFlag";
    public static final String KEY_FORWARDNUMBER = "forwardNumber";
    public static final String KEY_FORWARDCOUNTRYCODE = "forwardCountryCode";
    public static final String KEY_FORWARDDESTCODE = "forwardDestCode";
    public static final String KEY_DEFAULTGREETTINGS = "defaultGreetings";
    public static final String KEY_VOICEMAILSTATUS = "voicemailStatus";
    public static final String KEY_VOICEMAILEXPIRETIME = "voicemailExpireTime";
    public static final String KEY_USEVOICEMAIL = "useVoicemail";
    public static final String KEY_VOICEMAILID = "voicemailId";
    public static final String KEY_AUTOSMSREPLY = "autoSMSReply";
    public static final String KEY_AUTOSMSCONTENT = "autoSMSContent";
    public static final String KEY_PROVISION = "provision";
    public static final String KEY_STATUS = "status";
    public static final String KEY_TRADENO = "tradeNo";
    public static final String KEY_COUPONID = "couponId";
    public static final String KEY_PRODUCTID = "productId";
    public static final String KEY_PAYMENTID = "paymentId";
    public static final String KEY_PAYWAY = "payWay";
    public static final String KEY_GETNUMBERTIME = "getNumberTime";
    public static final String KEY_READFLAG = "readFlag";
    public static final String KEY_PLANID = "planId";
    public static final String KEY_DATA1 = "data1";
    public static final String KEY_DATA2 = "data2";
    public static final String KEY_DATA3 = "data3";
    public static final String KEY_DATA4 = "data4";

    /**
     * Returns true only when at least one trade number row was removed. An empty userId, no
     * matching rows or a failed delete all give false.
     */
    public static final boolean deleteTradeNos(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        long count = 0;
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
        try {
            count = db.delete(CNT_TABLE_NAME, KEY_USERID + "=?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed after every call, whether or not the delete succeeded.
            DbCloser.close(db, null);
        }
        return count > 0;
    }

    /**
     * Returns this user's numbers that pass the filters for queryType. The list is empty for an
     * empty userId or a null cursor. After an exception it holds whatever was added before the
     * failure.
     */
    public static ArrayList<PhoneBean> queryPhoneNumbers(String userId, String queryType) {
        ArrayList<PhoneBean> query_travelplan = new ArrayList<PhoneBean>();
        // Without a user id there is nothing to query
        if (StringUtils.isEmpty(userId)) {
            return query_travelplan;
        }
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());

        Cursor cursor = null;
        try {
        	Logger.info("TelviVexTableOperation",
                    "queryPhoneNumbersWithAvailableType:" + queryType + " ,userId:" + userId + ",queryType:" + queryType);
            // The LEFT JOIN keeps every number of the user, even one with no tb_private_trialcall
            // row. The usage columns are then absent from that row. The trial phoneNumber is
            // aliased phoneNum so it stays apart from pn.phoneNumber. Rows come back in ascending
            // _id order.
            String rawSql = "select * from " + "tb_private_number" + " pn LEFT JOIN " + "(select " + "productId, endTime, usedMinutesIn, usedMinutesOut, maxTotalMinutes, usedTextsIn," + " usedTextsOut, maxTotalTexts, phoneNumber phoneNum from" + " " + "tb_private_trialcall" + " where userId=? and phonenum in (select phoneNumber from tb_private_number where userId=?)) pt ON " + "pn.phoneNumber=pt.phoneNum where pn.userId=?" + " order by pn._id asc";
            
            // All three placeholders take the same userId, bound in the order they appear in
            // rawSql.
            cursor = db.rawQuery(rawSql, new String[] {userId, userId, userId});

            if (null == cursor) {
            	Logger.info("TelviVexTableOperation",
                        "queryPhoneNumbersWithAvailableType:" + queryType + ", cursor == null : true");
            	return query_travelplan;
            }
            // Column indexes are looked up once, before the row loop.
            int country_code_index = cursor.getColumnIndex(KEY_COUNTRYCODE);
            int area_code_index = cursor.getColumnIndex(KEY_AREACODE);
            int phone_number_index = cursor.getColumnIndex(KEY_PHONENUMBER);
            int pay_type_index = cursor.getColumnIndex(KEY_PAYTYPE);
            int gain_time_index = cursor.getColumnIndex(KEY_GAINTIME);
            int pay_time_index = cursor.getColumnIndex(KEY_PAYTIME);
            cursor.getColumnIndex(KEY_EXPIRETIME);
            int reward_time_index = cursor.getColumnIndex(KEY_REWARDTIME);
            int display_name_index = cursor.getColumnIndex(KEY_DISPLAYNAME);
            int primary_flag_index = cursor.getColumnIndex(KEY_PRIMARYFLAG);
            int silent_flag_index = cursor.getColumnIndex(KEY_SILENTFLAG);
            int suspend_flag_index = cursor.getColumnIndex(KEY_SUSPENDFLAG);
            int call_forward_flag_index = cursor.getColumnIndex(KEY_CALLFORWARDFLAG);
            int forward_number_index = cursor.getColumnIndex(KEY_FORWARDNUMBER);
            int forward_country_code_index = cursor.getColumnIndex(KEY_FORWARDCOUNTRYCODE);
            int forward_dest_code_index = cursor.getColumnIndex(KEY_FORWARDDESTCODE);
            int default_greetings_index = cursor.getColumnIndex(KEY_DEFAULTGREETTINGS);
            int voicemail_status_index = cursor.getColumnIndex(KEY_VOICEMAILSTATUS);
            int voicemail_expire_time_index = cursor.getColumnIndex(KEY_VOICEMAILEXPIRETIME);
            int use_voicemail_index = cursor.getColumnIndex(KEY_USEVOICEMAIL);
            cursor.getColumnIndex(KEY_VOICEMAILID);
            int auto_sms_reply_index = cursor.getColumnIndex(KEY_AUTOSMSREPLY);
            int auto_sms_content_index = cursor.getColumnIndex(KEY_AUTOSMSCONTENT);
            int provision_index = cursor.getColumnIndex(KEY_PROVISION);
            int status_index = cursor.getColumnIndex(KEY_STATUS);
            int trade_no_index = cursor.getColumnIndex(KEY_TRADENO);
            int coupon_id_index = cursor.getColumnIndex(KEY_COUPONID);
            int product_id_index = cursor.getColumnIndex(KEY_PRODUCTID);
            int payment_id_index = cursor.getColumnIndex(KEY_PAYMENTID);
            int pay_way_index = cursor.getColumnIndex(KEY_PAYWAY);
            int get_number_time_index = cursor.getColumnIndex(KEY_GETNUMBERTIME);
            // The expiry is read from the joined trial call endTime, not from the expireTime
            // column of this table.
            int end_time_index = cursor.getColumnIndex("endTime");
            int read_flag_index = cursor.getColumnIndex(KEY_READFLAG);
            int planId_index = cursor.getColumnIndex(KEY_PLANID);
            int data1_index = cursor.getColumnIndex(KEY_DATA1);
            int data2_index = cursor.getColumnIndex(KEY_DATA2);
            int data3_index = cursor.getColumnIndex(KEY_DATA3);
            int data4_index = cursor.getColumnIndex(KEY_DATA4);
            // trial call usage columns
            int USEDMINUTESIN_INDEX = cursor.getColumnIndex("usedMinutesIn");
            int USEDMINUTESOUT_INDEX = cursor.getColumnIndex("usedMinutesOut");
            int MAXTOTALMINUTES_INDEX = cursor.getColumnIndex("maxTotalMinutes");
            int USEDTEXTSIN_INDEX = cursor.getColumnIndex("usedTextsIn");
            int USEDTEXTSOUT_INDEX = cursor.getColumnIndex("usedTextsOut");
            int MAXTOTALTEXTS_INDEX = cursor.getColumnIndex("maxTotalTexts");
            // One clock reading serves every row, so all remaining times share the same reference
            // point. Its digit count is the precision that shorter end times are scaled up to.
            long currentTimeMills = System.currentTimeMillis();
            int len_currentTimeMills = String.valueOf(currentTimeMills).length();
            while (cursor.moveToNext()) {
                PhoneBean phoneBean = new PhoneBean();
                phoneBean.countryCode = cursor.getInt(country_code_index);
                phoneBean.areaCode = cursor.getInt(area_code_index);
                phoneBean.phoneNumber = cursor.getString(phone_number_index);
                phoneBean.payType = cursor.getInt(pay_type_index);
                phoneBean.gainTime = cursor.getLong(gain_time_index);
                phoneBean.payTime = cursor.getLong(pay_time_index);
                double expireTime_double = cursor.getDouble(end_time_index);
                // The exact value -0.6 is kept unchanged. An end time of exactly 0 becomes -0.5.
                // Neither goes through the scaling below, so these two markers never turn into a
                // remaining time.
                if (expireTime_double == -0.6) {
                    phoneBean.expireTime = -0.6d;

                } else if (expireTime_double == 0) {
                    phoneBean.expireTime = -0.5d;
                } else {
                    // The end time is turned into milliseconds left from now. When it has fewer
                    // digits than the current time, it is scaled up by powers of ten first. For
                    // example, 1234567890 has 10 digits against 13 for the clock, so it is
                    // multiplied by 10^3 to give 1234567890000. A past end time gives a negative
                    // result.
                    long expireTime_long = (long) expireTime_double;
                    int len_end_time = String.valueOf(expireTime_long).length();
                    // Scale end times stored with fewer digits up to milliseconds
                    if (len_end_time < len_currentTimeMills) {
                        expireTime_double = expireTime_long * Math.pow(10d, len_currentTimeMills - len_end_time);
                        expireTime_long = (long) expireTime_double;
                    }
                    phoneBean.expireTime = expireTime_long - currentTimeMills;
                }
                phoneBean.rewardTime = cursor.getLong(reward_time_index);
                phoneBean.displayName = cursor.getString(display_name_index);
                phoneBean.primaryFlag = (1 == cursor.getInt(primary_flag_index));
                phoneBean.silentFlag = (1 == cursor.getInt(silent_flag_index));
                phoneBean.suspendFlag = (1 == cursor.getInt(suspend_flag_index));
                phoneBean.callForwardFlag = (1 == cursor.getInt(call_forward_flag_index));
                phoneBean.forwardNumber = cursor.getString(forward_number_index);
                phoneBean.forwardCountryCode = cursor.getInt(forward_country_code_index);
                phoneBean.forwardDestCode = cursor.getInt(forward_dest_code_index);
                phoneBean.defaultGreetings = cursor.getInt(default_greetings_index);
                phoneBean.voicemailStatus = cursor.getInt(voicemail_status_index);
                phoneBean.voicemailExpireTime = cursor.getLong(voicemail_expire_time_index);
                phoneBean.useVoicemail = cursor.getInt(use_voicemail_index);
                phoneBean.voicemailId = cursor.getString(data4_index);
                phoneBean.autoSMSReply = cursor.getInt(auto_sms_reply_index);
                phoneBean.autoSMSContent = cursor.getString(auto_sms_content_index);
                phoneBean.provision = cursor.getInt(provision_index);
                phoneBean.status = cursor.getInt(status_index);
                phoneBean.tradeNo = cursor.getInt(trade_no_index);
                phoneBean.couponId = cursor.getString(coupon_id_index);
                phoneBean.productId = cursor.getString(product_id_index);
                phoneBean.paymentId = cursor.getString(payment_id_index);
                phoneBean.payWay = cursor.getInt(pay_way_index);
                phoneBean.getNumberTime = cursor.getLong(get_number_time_index);
                phoneBean.planId = cursor.getInt(planId_index);
                phoneBean.readFlag = cursor.getInt(read_flag_index);
                phoneBean.planId = cursor.getInt(planId_index);
                phoneBean.data1Enabled = (cursor.getInt(data1_index) == 1);
                phoneBean.maxTotalTexts = cursor.getInt(MAXTOTALTEXTS_INDEX);

                String data2_str = cursor.getString(data2_index);
                // A null or empty data2 defaults to 1. A non-numeric value throws
                // NumberFormatException. The catch below then returns only the numbers collected
                // before this row.
                if (StringUtils.isEmpty(data2_str)) {
                    phoneBean.data2Value = 1;
                } else {
                    phoneBean.data2Value = Integer.parseInt(data2_str);
                }

                String data3_str = cursor.getString(data3_index);
                phoneBean.data3Value = data3_str;
                Logger.info("TelviVexTableOperation",
                        "queryPhoneNumbersWithAvailableType:" + queryType + ", phonenumber: " + phoneBean.phoneNumber);
                // Only numbers with status 0 that are not expired are counted. Within those, only
                // suspended numbers are added to the result, and only when they still have
                // allowance for the requested type.
                if (phoneBean.status == 0 && !phoneBean.isExpired()
                        && !phoneBean.isExpired()) {
                    // queryType must not be null. A null would throw, and the exception handler
                    // below would end the scan. Values other than "query_min" and "query_text" add
                    // nothing.
                    if (queryType.equals("query_min")) {
                        // Remaining minutes are the total less inbound and outbound use, e.g. 100
                        // - 20 - 30 = 50. A result of zero or below is stored as 0 and the number
                        // is left out.
                        phoneBean.remainingMinutes = cursor.getInt(MAXTOTALMINUTES_INDEX)
                                - cursor.getInt(USEDMINUTESIN_INDEX)
                                - cursor
                                .getInt(USEDMINUTESOUT_INDEX);
                        if (phoneBean.remainingMinutes > 0) {
                            if (phoneBean.suspendFlag) {
                                query_travelplan.add(phoneBean);
                            }
                        } else {
                            phoneBean.remainingMinutes = 0;
                        }

                    } else if (queryType.equals("query_text")) {
                        boolean isSubscription = AndroidPaySubsManager.isSubscription(phoneBean.productId);
                        // Subscriptions, the CM_AND_NEWCALLINGPLAN_01 product, and trial plans
                        // whose maxTotalTexts is -1 are listed without a remaining-text check.
                        // That check needs maxTotalTexts, which is read before this branch.
                        if (isSubscription
                                || phoneBean.productId.equals("CM_AND_NEWCALLINGPLAN_01")
                                || (AndroidPaySubsManager.isTrialPlan(phoneBean.productId)
                                && phoneBean.maxTotalTexts == -1)) {
                            if (phoneBean.suspendFlag) {
                                query_travelplan.add(phoneBean);
                            }

                        } else {
                            // The same subtraction as for minutes, applied to texts. A result of
                            // zero or below is stored as 0 and the number is left out.
                            phoneBean.remainingTexts = cursor
                                    .getInt(MAXTOTALTEXTS_INDEX)
                                    - cursor.getInt(USEDTEXTSIN_INDEX)
                                    - cursor
                                    .getInt(USEDTEXTSOUT_INDEX);
                            if (phoneBean.remainingTexts > 0) {
                                if (phoneBean.suspendFlag) {
                                    query_travelplan.add(phoneBean);
                                }

                            } else {
                                phoneBean.remainingTexts = 0;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation",
                    "queryPhoneNumbersWithAvailableType:" + queryType + ", e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }

        return query_travelplan;
    }

    /**
     * Returns null for an empty phone number. Otherwise a NotificationInfo is always returned,
     * even when the query fails.
     */
    public static final NotificationInfo queryNotification(String phoneNumber, String alertType) {
        NotificationInfo notificationInfo = new NotificationInfo();
        boolean phoneNumIsNull = (StringUtils.isEmpty(phoneNumber));
        if (phoneNumIsNull) {
            return null;
        }
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query(NOTIFICATION_TABLE_NAME, null, "phoneNumber=? and notification_type=?", new String[]
                    {phoneNumber, alertType}, null, null, null);
            if (null == cursor) {
                // With no cursor, type and result stay unset instead of taking the defaults below.
                return notificationInfo;
            }
            int alertType_Index = cursor.getColumnIndex("notification_type");
            int result_Index = cursor.getColumnIndex("result");
            // If several rows match, the last one read wins.
            while (cursor.moveToNext()) {
                notificationInfo.type = cursor.getString(alertType_Index);
                notificationInfo.result = cursor.getString(result_Index);
            }
            // No stored setting: fall back to the default for this notification type
            if (cursor.getCount() == 0) {
                notificationInfo.type = alertType;
                if (!alertType.equals("cm:private_sms") && !alertType.equals("cm:private_phone")) {
                    if (alertType.equals("cm:private_phone_ring")) {
                        notificationInfo.result = "default";
                    } else if (alertType.equals("cm:private_sms_content") || alertType.equals("cm:private_phone_call") || alertType.equals("private_phone_missed_call")) {
                        notificationInfo.result = null;
                    } else if (alertType.equals("cm:private_phone_call_choice") || alertType.equals("cm:private_phone_missed_call_choice") || alertType.equals("cm:private_phone_sms_choice")) {
                        notificationInfo.result = "0";
                    } else {
                        notificationInfo.result = "1";
                    }
                } else {
                    notificationInfo.result = "0";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        return notificationInfo;
    }

    /**
     * Uses the first row matching the number. Never returns null: a missing row, empty name or
     * failure all give "".
     */
    public static String getDisplayName(String phoneNumber) {
        String displayName = "";
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, "phoneNumber = ? ", new String[]
                    {phoneNumber}, null, null, null);

            if (null != cursor) {
                int displayName_index = cursor.getColumnIndex(KEY_DISPLAYNAME);
                if (cursor.moveToNext()) {
                    displayName = cursor.getString(displayName_index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        return StringUtils.isEmpty(displayName) ? "" : displayName;
    }

    /*
     * Check whether there is a phone number with one of the calling plan country codes
     */
    public static boolean hasPhoneNumberInCountryCodes() {
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());

        StringBuilder sql = new StringBuilder("select * from ");
        sql.append(TelviVexTable.TABLE_NAME);
        sql.append(" where ");
        sql.append(TelviVexTable.KEY_COUNTRYCODE);
        sql.append("  in ( ");

        // The plan codes are written straight into the SQL, separated by commas. For example,
        // codes {1, 44} give "countryCode  in ( 1 , 44 )".
        for (int i = 0; i < CallingPlanUtils.planCodes.length; i++) {
            sql.append(CallingPlanUtils.planCodes[i]);
            if (i == CallingPlanUtils.planCodes.length - 1) {
                sql.append(" )");
            } else {
                sql.append(" ,");
            }

        }
        Cursor cursor = db.rawQuery(sql.toString(), null);
        boolean hasRow = false;
        // Only whether any row exists matters, so the first row is enough.
        if (cursor != null && cursor.moveToNext()) {
            hasRow = true;
        }
        DbCloser.close(db, cursor);
        return hasRow;
    }

}
