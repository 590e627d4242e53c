package app.telvivex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.im.core.session.AppSession;
import app.im.core.util.Logger;
import app.im.core.util.StringUtils;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * Operations on the private number tables.
 */
public class TelviVexTable {

    /**
     * Joins each number to its trial end time by phone number. Rows without a trial row keep an
     * empty endTime. Primary numbers are excluded in SQL and filtered again in the loop.
     */
    private static final String LIST_ALL_NUMBERS = "select * from tb_private_number pn LEFT JOIN "
            + "(select endTime, phoneNumber phoneNum from tb_private_trialcall where userId=?) pt ON "
            + "pn.phoneNumber=pt.phoneNum where pn.primaryFlag<>1 and userId=? and status=?";

    public static final PhoneBean findUnboundPhone(String userId) {
        PhoneBean phoneBean = null;
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
        Cursor cursor = null;

        try {
            String sql = LIST_ALL_NUMBERS;
            // Binding order matters: userId for the trial subquery, userId for the outer filter,
            // then status 0.
            cursor = db.rawQuery(sql, new String[]{userId, userId, String.valueOf(0)});

            if (cursor == null) {
                return null;
            }

            final int countryCodeIndex = cursor.getColumnIndex("countryCode");
            final int areaCodeIndex = cursor.getColumnIndex("areaCode");
            final int numberIndex = cursor.getColumnIndex("phoneNumber");
            final int payTypeIndex = cursor.getColumnIndex("payType");
            final int gainTimeIndex = cursor.getColumnIndex("gainTime");
            final int payTimeIndex = cursor.getColumnIndex("payTime");
            cursor.getColumnIndex("expireTime");
            final int rewardTimeIndex = cursor.getColumnIndex("rewardTime");
            final int displayNameIndex = cursor.getColumnIndex("displayName");
            final int primaryFlagIndex = cursor.getColumnIndex("primaryFlag");
            final int silentFlagIndex = cursor.getColumnIndex("silentFlag");
            final int suspendFlagIndex = cursor.getColumnIndex("suspendFlag");
            final int callForwardFlagIndex = cursor.getColumnIndex("callForwardFlag");
            final int forwardNumberIndex = cursor.getColumnIndex("forwardNumber");
            final int fwdCCIndex = cursor.getColumnIndex("forwardCountryCode");
            final int fwdDestCodeIndex = cursor.getColumnIndex("forwardDestCode");
            final int defaultGreetingsIndex = cursor.getColumnIndex("defaultGreetings");
            final int voicemailStatusIndex = cursor.getColumnIndex("voicemailStatus");
            final int voicemailExpireTimeIndex = cursor.getColumnIndex("voicemailExpireTime");
            final int userVoicemailIndex = cursor.getColumnIndex("useVoicemail");
            final int voicemailIdIndex = cursor.getColumnIndex("voicemailId");
            final int autoSMSReplyIndex = cursor.getColumnIndex("autoSMSReply");
            final int autoSMSContentIndex = cursor.getColumnIndex("autoSMSContent");
            final int provisionIndex = cursor.getColumnIndex("provision");
            final int statusIndex = cursor.getColumnIndex("status");
            final int productIdIndex = cursor.getColumnIndex("productId");
            final int paymentIdIndex = cursor.getColumnIndex("paymentId");
            final int payWayIndex = cursor.getColumnIndex("payWay");

            final int getNumberTimeIndex = cursor.getColumnIndex("getNumberTime");
            final int endTimeIndex = cursor.getColumnIndex("endTime");
            final int planId = cursor.getColumnIndex("planId");
            final int data1fIndex = cursor.getColumnIndex("data1");
            final int providerIndex = cursor.getColumnIndex("data5");
            final int packageServiceIdIndex = cursor.getColumnIndex("data6");

            long now = System.currentTimeMillis();
            // Digit count of the current time in milliseconds, for example 13 for a 13-digit
            // value. End times with fewer digits are scaled up to this length.
            int timeMillCount = String.valueOf(now).length();
            long endTime;
            long temp;
            int temp2;
            while (cursor.moveToNext()) {
                phoneBean = new PhoneBean();
                phoneBean.payType = cursor.getInt(payTypeIndex);
                // calculate trial expire time

                endTime = cursor.getLong(endTimeIndex);

                // scale end times stored with fewer digits up to millisecond precision
                temp = String.valueOf(endTime).length();
                // A 10-digit seconds value such as 1700000000 gets 3 missing digits and becomes
                // 1700000000000. A missing trial row reads as 0 and stays 0, so its expireTime is
                // negative and the row is skipped.
                if (temp < timeMillCount) {
                    temp2 = (int) (timeMillCount - temp);
                    endTime = (long) (endTime * (Math.pow(10, temp2)));
                }

                // Remaining trial time in milliseconds. It is zero or negative once the trial has
                // ended.
                long expireTime = endTime - now;

                phoneBean.expireTime = expireTime;
                phoneBean.primaryFlag = (cursor.getInt(primaryFlagIndex) == 1) ? true : false;
                phoneBean.status = cursor.getInt(statusIndex);
                // Only the first row that is non-primary, still in trial and has status 0 is
                // returned. The remaining fields are read only for that row.
                if (!phoneBean.primaryFlag && (long) phoneBean.expireTime > 0 && phoneBean.status == 0) {
                    phoneBean.countryCode = cursor.getInt(countryCodeIndex);
                    phoneBean.areaCode = cursor.getInt(areaCodeIndex);
                    phoneBean.phoneNumber = cursor.getString(numberIndex);
                    phoneBean.gainTime = cursor.getLong(gainTimeIndex);
                    phoneBean.payTime = cursor.getLong(payTimeIndex);
                    phoneBean.rewardTime = cursor.getLong(rewardTimeIndex);
                    phoneBean.displayName = cursor.getString(displayNameIndex);

                    phoneBean.silentFlag = (cursor.getInt(silentFlagIndex) == 1) ? true : false;
                    phoneBean.suspendFlag = (cursor.getInt(suspendFlagIndex) == 1) ? true : false;
                    phoneBean.callForwardFlag = (cursor.getInt(callForwardFlagIndex) == 1) ? true : false;
                    phoneBean.forwardNumber = cursor.getString(forwardNumberIndex);
                    phoneBean.forwardCountryCode = cursor.getInt(fwdCCIndex);
                    phoneBean.forwardDestCode = cursor.getInt(fwdDestCodeIndex);
                    phoneBean.defaultGreetings = cursor.getInt(defaultGreetingsIndex);
                    phoneBean.voicemailStatus = cursor.getInt(voicemailStatusIndex);
                    phoneBean.voicemailExpireTime = cursor.getLong(voicemailExpireTimeIndex);
                    phoneBean.useVoicemail = cursor.getInt(userVoicemailIndex);
                    phoneBean.voicemailId = cursor.getString(voicemailIdIndex);
                    phoneBean.autoSMSReply = cursor.getInt(autoSMSReplyIndex);
                    phoneBean.autoSMSContent = cursor.getString(autoSMSContentIndex);
                    phoneBean.provision = cursor.getInt(provisionIndex);
                    phoneBean.productId = cursor.getString(productIdIndex);
                    phoneBean.paymentId = cursor.getString(paymentIdIndex);
                    phoneBean.payWay = cursor.getInt(payWayIndex);
                    phoneBean.getNumberTime = cursor.getLong(getNumberTimeIndex);
                    phoneBean.planId = cursor.getInt(planId);
                    phoneBean.data1Flag = (cursor.getInt(data1fIndex) == 1) ? true : false;
                    phoneBean.providerId = cursor.getInt(providerIndex);
                    phoneBean.packageServiceId = cursor.getString(packageServiceIdIndex);

                    return phoneBean;
                }
            }
            // No row qualified, including the case of an empty result.
            return null;
        } catch (Exception e) {
            // Any read failure gives null rather than a partly filled bean.
            phoneBean = null;
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns inside the loop, and closes both the
            // cursor and the database.
            DBManager.handleClose(db, cursor);
        }

        return phoneBean;
    }

    /**
     * Finds the phone number recorded for this purchase and resets getNumberTime and readFlag to 0
     * on that user's number row. Returns true only if at least one row was updated.
     */
    public static final boolean updateGetTimeByTradeNo(String userId, String productId, String paymentId) {
        // Any empty argument returns false without opening the database.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(productId) || StringUtils.isEmpty(paymentId)) {
            return false;
        }
        Logger.info("TelviVexTableOperation", "updatePhoneNumberGetTimeByTradeNo, userId:" + userId + ", productId:" + productId + ", paymentId:" + paymentId);

        int result = 0;
        String phoneNumber = null;
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query("tb_private_tradeno", null,
                    "userId=? and productId=? and paymentId=?", new String[]{userId, productId, paymentId}, null, null, null);
            if (cursor == null) {
                return false;
            }
            // Only the first matching trade row is used. The break keeps this from looping.
            while (cursor.moveToFirst()) {
                final int phoneIndex = cursor.getColumnIndex("phone_number");
                phoneNumber = cursor.getString(phoneIndex);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.handleClose(db, cursor);
        }

        // With no trade row or an empty phone number, nothing is updated and the method returns
        // false.
        if (!StringUtils.isEmpty(phoneNumber)) {
            Logger.info("TelviVexTableOperation", "updatePhoneNumberGetTimeByTradeNo, userId:" + userId + ", productId:" + productId + ", paymentId:" + paymentId);

            // The database was closed by the first finally block, so it is opened again for the
            // update.
            db = getDatabase(AppSession.getInstance().getContext());
            try {
                ContentValues cv = new ContentValues();
                cv.put("getNumberTime", 0);
                cv.put("readFlag", 0);
                result += db.update("tb_private_number", cv,
                        "userId=? and phoneNumber=?",
                        new String[]{userId, phoneNumber});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.handleClose(db, cursor);
            }
        }
        return result > 0;
    }

    /**
     * check has any private number
     */
    public static final boolean hasAnyTelviVex() {
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            // Counts rows of every user, not only the current session's user.
            cursor = db.query("tb_private_number", null, null, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            // One row is enough, so the method returns on the first row.
            while (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.handleClose(db, cursor);
        }
        return false;
    }

    /**
     * check hasActiveTradeNo from private_tradeno
     */
    public static final boolean hasActiveTradeNo(String userId, String phoneNumber) {
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) {
            return false;
        }
        SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            // Trade rows flagged with is_delete other than 0 do not count as active.
            cursor = db.query("tb_private_tradeno", null,
                    "userId=? and phone_number=? and is_delete=0", new String[]{userId, phoneNumber}, null, null, null);
            if (cursor == null) {
                return false;
            }
            while (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.handleClose(db, cursor);
        }
        return false;
    }

}
