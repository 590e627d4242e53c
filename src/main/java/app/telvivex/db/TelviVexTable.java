package app.telvivex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import app.main.core.session.AppSession;
import app.main.core.util.Logger;
import app.main.core.util.StringUtils;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * Static helpers over the private-number, trial-call and local trade-number tables. Each call
 * opens its own handle from the session's database context and closes it before returning. Write
 * failures are logged and swallowed, never rethrown.
 */
public class TelviVexTable {
    private static final String TAG = "TelviVexTableOperation";
    private static final String TABLE_PRIVATE_NUMBER = "tb_private_number";
    private static final String TABLE_PRIVATE_TRIALCALL = "tb_private_trialcall";
    private static final String TABLE_PRIVATE_TRADENO_LOCAL = "tb_private_tradeno";

    public static final boolean saveMinePhones(String userId, Collection<PrivatePhoneItemOfMine> phonesOfMine, boolean primaryFlag,
            boolean updateTrialCall) {
        // Returns false without touching the database. An empty collection still reaches
        // savePhones as an empty list.
        if (StringUtils.isEmpty(userId) || phonesOfMine == null) {
            return false;
        }
        List<PhoneBean> phoneBeans = new ArrayList<>();
        for (PrivatePhoneItemOfMine phoneOfMine : phonesOfMine) {
            PhoneBean phoneBean = new PhoneBean(phoneOfMine);
            // For a trial-call refresh every number is stored as unread with status 0, whatever
            // the server item carried.
            if (updateTrialCall) {
                phoneBean.readFlag = 0;
                phoneBean.status = 0;
            }
            phoneBeans.add(phoneBean);
        }
        return savePhones(userId, phoneBeans, primaryFlag, updateTrialCall);
    }

    public static final boolean savePhoneBean(String userId, PhoneBean phoneBean) {
        List<PhoneBean> beans = new ArrayList<PhoneBean>();
        beans.add(phoneBean);
        // phoneBean must not be null: its primaryFlag is read here before savePhones can check
        // anything.
        return savePhones(userId, beans, phoneBean.primaryFlag, false);
    }

    public static final boolean insertTradeNo2(String userId, PhoneBean phoneBean) {
        if (StringUtils.isEmpty(userId) || phoneBean == null) {
            return false;
        }
        // The transaction is what keeps the delete and insert together: both apply or neither
        // does.
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        long count = 0L;
        db.beginTransaction();
        try {
            Logger.info(TAG, "insertTradeNo(String userId, PhoneBean phoneBean),"
                    + "useId:" + userId + ", phoneBean.tradeNo:" + phoneBean.tradeNo
                    + ", phoneBean.phoneNumber:" + phoneBean.phoneNumber);
            // Delete then insert in one transaction, so this path leaves exactly one row per
            // userId and tradeno; if the insert throws, the rollback also restores the deleted
            // row.
            db.delete(TABLE_PRIVATE_TRADENO_LOCAL, "userId=? and tradeno=?", new String[] {
                    userId, String.valueOf(phoneBean.tradeNo) });
            // insert values
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("is_delete", 0);
            values.put("tradeno", phoneBean.tradeNo);
            values.put("phone_number", phoneBean.phoneNumber);
            values.put("productId", phoneBean.productId);
            values.put("paymentId", phoneBean.paymentId);
            // insert returns -1 on failure, which keeps count at or below zero, so the method then
            // returns false.
            count = count + db.insert(TABLE_PRIVATE_TRADENO_LOCAL, null, values);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "insertTradeNo1,e." + e.getMessage());
        } finally {
            db.endTransaction();
            DbCloser.close(db, null);
        }
        Logger.info(TAG, "insertTradeNo1,count:" + count);
        return count > 0;
    }

    public static final PhoneBean updatePhoneNumber(String userId, PhoneBean phoneBean) {
        if (phoneBean == null) {
            Logger.info(TAG, "updatePhoneNumber==null");
            return null;
        }
        Logger.info(TAG, "updatePhoneNumber==" + phoneBean.status + ", phone == null:" + (phoneBean == null));
        // for status 0, ask for the SMS gateway of this number
        if (phoneBean.status == 0) {
            Vector<String> phoneNumList = new Vector<String>();
            phoneNumList.add(phoneBean.getGatewayNumber());
            Jucore.getInstance().getVirtualNumberInst().GetSMSGateway(0, 100, phoneNumList);
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        try {
            ContentValues values = new ContentValues();
            values.put("status", phoneBean.status);
            values.put("couponId", phoneBean.couponId);
            // The bean's getNumberTime is only a flag here: any positive value stores the current
            // time instead. clearGetNumberTime resets the column to 0.
            if (phoneBean.getNumberTime > 0) {
                values.put("getNumberTime", System.currentTimeMillis());
            }
            // Only a positive planId is written, so a bean with planId 0 leaves the stored plan
            // unchanged.
            if (phoneBean.planId > 0) {
                values.put("planId", phoneBean.planId);
            }
            // A non-positive expireTime clears suspendFlag; a positive one leaves the stored flag
            // as it is.
            if (phoneBean.expireTime <= 0) {
                values.put("suspendFlag", 0);
            }

            db.beginTransaction();
            db.update(TABLE_PRIVATE_NUMBER, values, "userId=? and phoneNumber=?", new String[] {
                    userId, phoneBean.phoneNumber });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DbCloser.close(db, null);
        }

        // The same bean comes back whether or not the update matched a row or threw, so callers
        // cannot tell from the result that the write failed.
        return phoneBean;
    }

    public static final void updateForwardingSettings(String userId, PhoneBean phoneBean) {
        if (phoneBean == null) {
            Logger.info(TAG, "updatePhoneNumber==null");
            return;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        try {
            // All forwarding fields are overwritten together, so any field left null or default in
            // the bean replaces the stored value.
            ContentValues values = new ContentValues();
            values.put("defaultGreetings", phoneBean.defaultGreetings);
            values.put("voicemailStatus", phoneBean.voicemailStatus);
            values.put("useVoicemail", phoneBean.useVoicemail);
            // voicemailId is stored in the generic column data4, and the callForwardFlag boolean
            // is stored as 1 or 0.
            values.put("data4", phoneBean.voicemailId);
            values.put("callForwardFlag", phoneBean.callForwardFlag ? 1 : 0);
            values.put("forwardNumber", phoneBean.forwardNumber);
            values.put("forwardCountryCode", phoneBean.forwardCountryCode);
            values.put("forwardDestCode", phoneBean.forwardDestCode);
            values.put("data3", phoneBean.data3);

            values.put("data2", phoneBean.data2);
            db.beginTransaction();
            db.update(TABLE_PRIVATE_NUMBER, values, "userId=? and phoneNumber=?", new String[] {
                    userId, phoneBean.phoneNumber });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DbCloser.close(db, null);
        }
    }

    /**
     * Builds a Callplan from the cached trial-call row for this number; the number itself is
     * copied into phoneNum.
     */
    public static final Callplan queryTrialCallplan(String phoneNum) {
        if (StringUtils.isEmpty(phoneNum)) {
            return null;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        Callplan callplan = null;
        Cursor cursor = null;
        try {
            // Matches on phone number alone, with no userId filter; if several rows match, only
            // the first is read. Returns null when nothing matches or the query throws.
            cursor = db.query(TABLE_PRIVATE_TRIALCALL, null, "phoneNumber=?", new String[] {
                    phoneNum }, null, null, null);
            if (cursor != null) {
                int indexPlanId = cursor.getColumnIndex("planId");
                int indextPlanType = cursor.getColumnIndex("planType");
                int indexProductId = cursor.getColumnIndex("productId");
                int indexPlanName = cursor.getColumnIndex("planName");

                int indexUsedMinutesIn = cursor.getColumnIndex("usedMinutesIn");// int
                int indexUsedMinutesOut = cursor.getColumnIndex("usedMinutesOut");
                int indexMaxTotalMinutes = cursor.getColumnIndex("maxTotalMinutes");

                int indexUsedTextsIn = cursor.getColumnIndex("usedTextsIn");
                int indexUsedTextsOut = cursor.getColumnIndex("usedTextsOut");
                int indexMaxTotalTexts = cursor.getColumnIndex("maxTotalTexts");

                int indexExpiration = cursor.getColumnIndex("expiration");
                int indexstartTime = cursor.getColumnIndex("startTime");
                int indexendTime = cursor.getColumnIndex("endTime");

                // getColumnIndex gives -1 for a column missing from the table, and reading index
                // -1 throws; the catch then makes the method return null.
                if (cursor.moveToNext()) {
                    callplan = new Callplan();
                    callplan.planId = cursor.getInt(indexPlanId);
                    callplan.planType = cursor.getInt(indextPlanType);
                    callplan.productId = cursor.getString(indexProductId);
                    callplan.planName = cursor.getString(indexPlanName);

                    callplan.usedMinutesIn = cursor.getInt(indexUsedMinutesIn);
                    callplan.usedMinutesOut = cursor.getInt(indexUsedMinutesOut);
                    callplan.maxTotalMinutes = cursor.getInt(indexMaxTotalMinutes);

                    callplan.usedTextsIn = cursor.getInt(indexUsedTextsIn);
                    callplan.usedTextsOut = cursor.getInt(indexUsedTextsOut);
                    callplan.maxTotalTexts = cursor.getInt(indexMaxTotalTexts);

                    callplan.expiration = cursor.getInt(indexExpiration);
                    callplan.startTime = cursor.getLong(indexstartTime);
                    callplan.endTime = cursor.getLong(indexendTime);
                    callplan.phoneNum = phoneNum;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        return callplan;
    }

    /**
     * True when this user's trial-call row for the number has one of the listed product ids.
     */
    public static final boolean isPrettyNumber(String userId, String phoneNumber) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        Cursor cursor = null;
        boolean isPretty = false;
        try {
            // A null phoneNumber cannot be bound as an argument; the resulting exception is caught
            // below, so the method returns false.
            cursor = db.query(TABLE_PRIVATE_TRIALCALL, null, "userId=? and phoneNumber=?",
                    new String[] { userId, phoneNumber }, null, null, null);
            if (cursor != null) {
                int productId = cursor.getColumnIndex("productId");

                if (cursor.moveToNext()) {
                    String productIdTemp = cursor.getString(productId);
                    // Only these four product ids count; any other id, a NULL id, or no matching
                    // row gives false.
                    if ("CM_AND_IAP_CALLINGPLAN_06".equals(productIdTemp)
                            || "CM_AND_IAP_NEW_CALLINGPLAN_06"
                                    .equals(productIdTemp)
                            || "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE"
                                    .equals(productIdTemp)
                            || "CM_AND_IAP_CALLINGPLAN_11".equals(productIdTemp)) {
                        isPretty = true;
                    }
                    Logger.info(TAG, userId + ", queryIsPrettyNumber1 : phone.phoneNumber:"
                            + phoneNumber);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "queryIsPrettyNumber, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        return isPretty;
    }

    public static final boolean hasPrimaryFlag() {
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        // Uses the session's user, not a parameter. primaryFlag is compared with the string "1",
        // which SQLite column affinity matches against a stored integer 1.
        String userId = String.valueOf(AppSession.getInstance().getUserId());
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_PRIVATE_NUMBER, null, "userId=? and primaryFlag=?",
                    new String[] {
                            userId, "1" }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Logger.info(TAG, "queryHasPrimaryFlag(): true, userid:" + userId);
                    // Returning from inside try still runs the finally block, so the cursor and
                    // database are closed.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "queryHasPrimaryFlag(), e:" + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        Logger.info(TAG, "queryHasPrimaryFlag(): false, userid:" + userId);
        return false;
    }

    /**
     * Distinct phone numbers from both tables, across all users. If either query throws, the
     * numbers gathered so far are still returned.
     */
    public static final List<String> queryPhoneNumberList() {
        Set<String> phoneNumberSet = new HashSet<String>();
        List<String> phoneBeansList = new ArrayList<String>();
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        Cursor cursor = null;
        try {
            // get from private
            cursor = db
                    .rawQuery("select DISTINCT phoneNumber from " + TABLE_PRIVATE_NUMBER,
                            null);
            if (cursor != null) {
                int phoneNumberColumnIndex = cursor.getColumnIndex("phoneNumber");
                while (cursor.moveToNext()) {
                    phoneNumberSet.add(cursor.getString(phoneNumberColumnIndex));
                }
            } else {
                return phoneBeansList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "queryPhoneNumberList1, " + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }

        // get from trialcall
        SQLiteDatabase db2 = getWritableDb(AppSession.getInstance().getDbContext());
        Cursor cursor2 = null;
        try {
            // Numbers already in the private-number table are excluded in SQL; the HashSet would
            // also remove repeats.
            cursor2 = db2
                    .rawQuery("select DISTINCT phoneNumber from "
                            + TABLE_PRIVATE_TRIALCALL
                            + " where phoneNumber not in (select phoneNumber from "
                            + TABLE_PRIVATE_NUMBER + ")",
                            null);
            if (cursor2 != null) {
                int phoneNumberColumnIndex = cursor2.getColumnIndex("phoneNumber");
                while (cursor2.moveToNext()) {
                    phoneNumberSet.add(cursor2.getString(phoneNumberColumnIndex));
                }
            } else {
                return phoneBeansList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "queryPhoneNumberList2, " + e.getMessage());
        } finally {
            DbCloser.close(db2, cursor2);
        }

        // The order of the result is not defined, because it comes from a HashSet.
        phoneBeansList.addAll(phoneNumberSet);
        phoneNumberSet.clear();
        return phoneBeansList;
    }

    public static final boolean hasTrialCallForUser(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_PRIVATE_TRIALCALL, null, "userId=?", new String[] { userId },
                    null, null, null);
            if (cursor != null) {
                // count is set only after a first row exists, so this is true exactly when at
                // least one trial-call row matches.
                if (cursor.moveToNext()) {
                    count = cursor.getCount();
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }

        return count > 0;
    }

    public static final boolean hasTrialCallForPlan(String planId) {
        if (StringUtils.isEmpty(planId)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_PRIVATE_TRIALCALL, null, "planId = ? ", new String[] { planId },
                    null, null, null);
            if (cursor != null) {
                // As with hasTrialCallForUser, true exactly when at least one row has this planId.
                if (cursor.moveToNext()) {
                    count = cursor.getCount();
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }

        return count > 0;
    }

    public static final boolean clearGetNumberTime(String userId, String phoneNumber) {
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        int num = 0;
        try {
            ContentValues values = new ContentValues();
            // 0 marks the time as unset; updatePhoneNumber stores a fresh timestamp only when the
            // bean's value is positive.
            values.put("getNumberTime", 0);
            db.beginTransaction();
            num = num + db.update(TABLE_PRIVATE_NUMBER, values, "userId=? and phoneNumber=?",
                    new String[] {
                            userId, phoneNumber });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DbCloser.close(db, null);
        }
        return num > 0;
    }

    public static final boolean markAsRead(String userId, String phoneNumber) {
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        int num = 0;
        try {
            ContentValues values = new ContentValues();
            // 1 marks the number as read; saveMinePhones with updateTrialCall sets it back to 0.
            values.put("readFlag", 1);
            db.beginTransaction();
            num = num + db.update(TABLE_PRIVATE_NUMBER, values, "userId=? and phoneNumber=?",
                    new String[] {
                            userId, phoneNumber });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DbCloser.close(db, null);
        }
        return num > 0;
    }

    public static final boolean updatePhoneNumberToPending(String userId, String phoneNumber) {
        // Only phoneNumber is checked; a null userId cannot be bound, and the exception is caught,
        // so the result is false.
        if (StringUtils.isEmpty(phoneNumber)) {
            Logger.info(TAG, "updatePhoneNumberToPending==null");
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        int num = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("status", 6); // pending
            db.beginTransaction();
            num = num + db.update(TABLE_PRIVATE_NUMBER, values, "userId=? and phoneNumber=?",
                    new String[] {
                            userId, phoneNumber });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DbCloser.close(db, null);
        }
        Logger.info(TAG, userId + ", updatePhoneNumberToPending==result:" + (num > 0)
                + ", phoneNumber:" + phoneNumber);
        return num > 0;
    }

    public static final int countPhoneNumbers(String userId) {
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        Cursor cursor = null;
        int count = 0;

        try {
            // Only statuses 0, 1 and 2 are counted, so numbers in other states, such as pending
            // (6), are left out.
            cursor = db
                    .query(TABLE_PRIVATE_NUMBER, null,
                            "userId=? and status in (?, ?, ?)",
                            new String[] {
                                    userId,
                                    String.valueOf(0),
                                    String.valueOf(1),
                                    String.valueOf(2)
                            }, null, null, null);
            if (cursor != null) {
                // count stays 0 when no row matches or the query throws.
                if (cursor.moveToNext()) {
                    count = cursor.getCount();
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        return count;
    }

    public static final HashMap<String, PhoneBean> queryPhoneNumberMap(String userId) {
        HashMap<String, PhoneBean> phoneMap = new HashMap<String, PhoneBean>();
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        Cursor cursor = null;
        try {
            // get from private
            cursor = db.query(TABLE_PRIVATE_NUMBER, null, "userId=?", new String[] { userId },
                    null, null, null);
            if (cursor != null) {
                int phoneNumberColumnIndex = cursor.getColumnIndex("phoneNumber");
                int colStatusColumnIndex = cursor.getColumnIndex("status");
                int colReadFlagColumnIndex = cursor.getColumnIndex("readFlag");
                int columnDisplayName = cursor.getColumnIndex("displayName");
                int colPrimayFlag = cursor.getColumnIndex("primaryFlag");

                // Only five columns are loaded; the other bean fields keep their defaults. Rows
                // with the same phone number overwrite each other, so the last one read wins.
                while (cursor.moveToNext()) {
                    PhoneBean phoneBean = new PhoneBean();
                    phoneBean.phoneNumber = cursor.getString(phoneNumberColumnIndex);
                    phoneBean.status = cursor.getInt(colStatusColumnIndex);
                    phoneBean.readFlag = cursor.getInt(colReadFlagColumnIndex);
                    phoneBean.displayName = cursor.getString(columnDisplayName);
                    // Any stored value other than 1 reads as not primary.
                    phoneBean.primaryFlag = cursor.getInt(colPrimayFlag) == 1;
                    phoneMap.put(phoneBean.phoneNumber, phoneBean);
                }
            } else {
                Logger.error(TAG, "queryPhoneNumberMap, cursor == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "queryPhoneNumberMap, " + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        return phoneMap;
    }

    public static final Set<String> queryTrialPhoneNumbers(String userId) {
        Set<String> phoneNumbers = new HashSet<String>();
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        Cursor cursor = null;
        try {
            // The filter is "not equal", so this returns trial-call numbers held by other users,
            // never those of userId; rows whose userId is NULL also drop out, since a comparison
            // with NULL is never true in SQL.
            cursor = db.query(TABLE_PRIVATE_TRIALCALL, null, "userId<>?",
                    new String[] { userId }, null, null, null);
            if (cursor != null) {
                int phoneNumberColumnIndex = cursor.getColumnIndex("phoneNumber");
                while (cursor.moveToNext()) {
                    phoneNumbers.add(cursor.getString(phoneNumberColumnIndex));
                }
            } else {
                Logger.error(TAG, "queryPhoneNumberMapFromCallPlan, cursor == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "queryPhoneNumberMapFromCallPlan, " + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        return phoneNumbers;
    }

    public static final List<PhoneBean> listPhoneBeans(String userId) {
        return queryPhoneNumbers(userId, null, 0);
    }

    public static final List<PhoneBean> listActivePhoneBeans(String userId) {
        return queryPhoneNumbers(userId, 0);
    }

    public static final List<String> queryDisplayNames(String userId) {
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getDbContext());
        List<String> displayNames = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // DISTINCT keeps one entry per name, and a NULL displayName is returned as a null
            // element.
            cursor = db.rawQuery("select DISTINCT displayName from " + TABLE_PRIVATE_NUMBER
                    + " where userId=?", new String[] {
                    userId });
            if (cursor != null) {
                int displayNameColumnIndex = cursor.getColumnIndex("displayName");
                while (cursor.moveToNext()) {
                    displayNames.add(cursor.getString(displayNameColumnIndex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        return displayNames;
    }
}
