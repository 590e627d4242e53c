package app.telvivex.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import app.client.core.model.message.content.DeliverRequest;
import app.main.core.util.ActivityChecks;
import app.model.AppSession;
import app.payment.android.AndroidPaySubsManager;
import app.plan.util.CallingPlanUtils;
import app.telvivex.model.notification.NotificationInfo;
import app.util.Logger;
import app.util.StringUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * Every member is static and the class keeps no instance state; calls that touch the tables obtain
 * their own handle, so callers never create or share an instance.
 */
public class TelviVexTable {
    /**
     * Log tag for the first group of methods; later methods write the same text
     * "TelviVexTableOperation" inline, so a log filter on this tag catches both.
     */
    private static final String TAG = "TelviVexTableOperation";
    /**
     * Table names for the first group of methods. Later code spells the same tables as literals,
     * as T_PRIVATE_TRIALCALL and T_PRIVATE_NUMBER, and as TABLE_NAME and CNT_TABLE_NAME, so
     * renaming a table means changing every spelling.
     */
    private static final String TABLE_PRIVATE_NUMBER = "tb_private_number";
    private static final String TABLE_PRIVATE_TRIALCALL = "tb_private_trialcall";
    private static final String TABLE_PRIVATE_TRADENO_LOCAL = "tb_private_tradeno";

    /**
     * Converts the server's items to PhoneBean rows and stores them for the user. Returns false
     * without touching the database when userId is empty or the collection is null; otherwise the
     * result is savePhones's answer on whether every row was written.
     */
    public static final boolean saveMinePhones(String userId, Collection<PrivatePhoneItemOfMine> phonesOfMine, boolean primaryFlag,
            boolean updateTrialCall) {
        if (StringUtils.isEmpty(userId) || phonesOfMine == null) {
            return false;
        }
        List<PhoneBean> phoneBeans = new ArrayList<>();
        for (PrivatePhoneItemOfMine phoneOfMine : phonesOfMine) {
            PhoneBean phoneBean = new PhoneBean(phoneOfMine);
            // A full trial-call refresh stores each number as unread with status 0, whatever the
            // server item carried, so readFlag and status start over for every item in the batch.
            if (updateTrialCall) {
                phoneBean.readFlag = 0;
                phoneBean.status = 0;
            }
            phoneBeans.add(phoneBean);
        }
        // primaryFlag travels as savePhones's needUpdate, which clears the user's stored primary
        // flags first, and updateTrialCall as isAll, which turns on the full-list sync with its
        // owner checks and status-4 marking.
        return savePhones(userId, phoneBeans, primaryFlag, updateTrialCall);
    }

    /**
     * Saves one bean through the same path as a list. A primary bean clears the user's other
     * primary flags because its own primaryFlag is passed as needUpdate; a null bean throws
     * NullPointerException when primaryFlag is read, before any database work.
     */
    public static final boolean savePhoneBean(String userId, PhoneBean phoneBean) {
        List<PhoneBean> beans = new ArrayList<PhoneBean>();
        beans.add(phoneBean);
        return savePhones(userId, beans, phoneBean.primaryFlag, false);
    }

    /**
     * Records a purchase's trade number for a number in tb_private_tradeno as a live row. Returns
     * true only when the insert gives a row id; an empty userId or a null bean returns false at
     * once.
     */
    public static final boolean insertTradeNo(String userId, PhoneBean phoneBean) {
        if (StringUtils.isEmpty(userId) || phoneBean == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        long count = 0L;
        db.beginTransaction();
        try {
            Logger.info(TAG, "insertTradeNo(String userId, PhoneBean phoneBean),"
                    + "useId:" + userId + ", phoneBean.tradeNo:" + phoneBean.tradeNo
                    + ", phoneBean.phoneNumber:" + phoneBean.phoneNumber);
            // Removing any earlier row with the same userId and trade number first keeps one row
            // per pair, so hasTradeNo, queryNotValidTradeNos and the trade-number lookups never
            // see the purchase twice.
            db.delete(TABLE_PRIVATE_TRADENO_LOCAL, "userId=? and tradeno=?", new String[] {
                    userId, String.valueOf(phoneBean.tradeNo) });
            // insert values
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            // is_delete 0 marks the row live; deleteTradeNo and deleteTradeNoByProduct later set
            // it to 1 instead of deleting, and hasActiveTradeNo and queryNotValidTradeNos read
            // only rows still at 0.
            values.put("is_delete", 0);
            values.put("tradeno", phoneBean.tradeNo);
            values.put("phone_number", phoneBean.phoneNumber);
            values.put("productId", phoneBean.productId);
            values.put("paymentId", phoneBean.paymentId);
            // insert returns the new row id or -1 on failure, so count is positive on success and
            // -1 on failure, which the final count > 0 turns into true or false. A row id of 5
            // gives true; -1 gives false.
            count = count + db.insert(TABLE_PRIVATE_TRADENO_LOCAL, null, values);

            // If an exception is thrown before this mark, endTransaction in the finally block
            // rolls back the delete together with the insert; an insert that merely returns -1
            // still lets the delete commit.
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

    /**
     * Writes a bean's status, coupon, plan and timing fields to the user's row for its number and
     * returns the same bean it was given. The result is never the stored row and does not show
     * whether the update matched; a null bean gives null with no write.
     */
    public static final PhoneBean updatePhoneNumber(String userId, PhoneBean phoneBean) {
        if (phoneBean == null) {
            Logger.info(TAG, "updatePhoneNumber==null");
            return null;
        }
        Logger.info(TAG, "updatePhoneNumber==" + phoneBean.status + ", phone == null:" + (phoneBean == null));
        // for status 0, ask for the SMS gateway of this number
        if (phoneBean.status == 0) {
            // For status 0 the number's gateway form goes to Jucore's virtual-number instance as a
            // one-item list, before the database write and whether or not that write later
            // succeeds.
            Vector<String> phoneNumList = new Vector<String>();
            phoneNumList.add(phoneBean.getGatewayNumber());
            Jucore.getInstance().getVirtualNumberInst().GetSMSGateway(0, 100, phoneNumList);
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        try {
            ContentValues values = new ContentValues();
            values.put("status", phoneBean.status);
            values.put("couponId", phoneBean.couponId);
            // The stored getNumberTime becomes the current clock time, not the bean's value; a
            // bean with 0 or less leaves the column unchanged.
            if (phoneBean.getNumberTime > 0) {
                values.put("getNumberTime", System.currentTimeMillis());
            }
            // A planId of 0 or less is left out so an existing plan link survives; likewise
            // suspendFlag is only forced to 0 when the bean's expireTime is not positive, as with
            // the -0.5 and -0.6 marker values.
            if (phoneBean.planId > 0) {
                values.put("planId", phoneBean.planId);
            }
            if (phoneBean.expireTime <= 0) {
                values.put("suspendFlag", 0);
            }

            // The transaction wraps a single update; if it throws, endTransaction in the finally
            // block rolls it back and the bean is still returned unchanged.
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

        return phoneBean;
    }

    /**
     * Stores a bean's forwarding, voicemail, blocking and extra data fields in the user's row for
     * its number. Nothing is returned and failures are only printed; a null bean logs and returns
     * without a write.
     */
    public static final void updateForwardingSettings(String userId, PhoneBean phoneBean) {
        if (phoneBean == null) {
            Logger.info(TAG, "updatePhoneNumber==null");
            return;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        try {
            ContentValues values = new ContentValues();
            values.put("defaultGreetings", phoneBean.defaultGreetings);
            values.put("voicemailStatus", phoneBean.voicemailStatus);
            values.put("useVoicemail", phoneBean.useVoicemail);
            // The voicemail id lives in the generic data4 column; getPrimaryPhoneBean,
            // findUnboundPhone and the list queries read it back from data4, so both sides must
            // change together.
            values.put("data4", phoneBean.voicemailId);
            values.put("callForwardFlag", phoneBean.callForwardFlag ? 1 : 0);
            values.put("forwardNumber", phoneBean.forwardNumber);
            values.put("forwardCountryCode", phoneBean.forwardCountryCode);
            values.put("forwardDestCode", phoneBean.forwardDestCode);
            values.put("data3", phoneBean.data3);

            // numberSource is stored in data2; readers parse it with Integer.parseInt and treat an
            // empty value as 1, so it must stay a plain integer.
            values.put("data2", phoneBean.numberSource);
            values.put("blockMode", phoneBean.blockMode);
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
     * Returns the plan stored for a number in the trial-call table, matched on the number alone
     * without the user. Empty input, no row or any exception gives null; when several users hold
     * rows for the number, the first row the query returns wins.
     */
    public static final Callplan queryTrialCallplan(String phoneNum) {
        if (StringUtils.isEmpty(phoneNum)) {
            return null;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Callplan callplan = null;
        Cursor cursor = null;
        try {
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

                // Only the first matching row is read; callplan stays null when the cursor is
                // empty.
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
                    // The number comes from the argument rather than the row, so the returned plan
                    // carries exactly the caller's string.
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
     * Tells whether the user's trial-call row for the number carries one of the four product ids
     * listed below. An empty userId, no row, another product id or a query error all give false.
     */
    public static final boolean isPrettyNumber(String userId, String phoneNumber) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        boolean isPretty = false;
        try {
            cursor = db.query(TABLE_PRIVATE_TRIALCALL, null, "userId=? and phoneNumber=?",
                    new String[] { userId, phoneNumber }, null, null, null);
            if (cursor != null) {
                int productId = cursor.getColumnIndex("productId");

                if (cursor.moveToNext()) {
                    String productIdTemp = cursor.getString(productId);
                    // Only the first row is checked, with exact, case-sensitive matches against
                    // the four constant ids; a null productId fails every equals call and leaves
                    // false.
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

    /**
     * Checks whether the session user has any number stored with primaryFlag 1. The user id comes
     * from AppSession rather than a parameter, and an error counts as false.
     */
    public static final boolean hasPrimaryFlag() {
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        // The numeric session id is turned into text because the userId column is compared with
        // string arguments here, as in the other queries.
        String userId = String.valueOf(AppSession.getInstance().getUserId());
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_PRIVATE_NUMBER, null, "userId=? and primaryFlag=?",
                    new String[] {
                            userId, "1" }, null, null, null);
            if (cursor != null) {
                // Returning from inside try still runs the finally block, so the cursor and handle
                // reach DbCloser.close before the caller gets true.
                if (cursor.moveToFirst()) {
                    Logger.info(TAG, "queryHasPrimaryFlag(): true, userid:" + userId);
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
     * Collects every distinct number from both tables for all users: first the number table, then
     * trial-call numbers the number table lacks. A HashSet joins the two, so the list has no
     * duplicates and no defined order.
     */
    public static final List<String> queryPhoneNumberList() {
        Set<String> phoneNumberSet = new HashSet<String>();
        List<String> phoneBeansList = new ArrayList<String>();
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            // get from private
            cursor = db
                    .rawQuery("select DISTINCT phoneNumber from " + TABLE_PRIVATE_NUMBER,
                            null);
            // A null cursor from the first query ends the method with an empty list and skips the
            // trial-call query; an exception instead is logged and the second query still runs.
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
        SQLiteDatabase db2 = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor2 = null;
        try {
            // The NOT IN subquery leaves out trial numbers already gathered from the number table;
            // the set would also drop such duplicates.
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

        phoneBeansList.addAll(phoneNumberSet);
        phoneNumberSet.clear();
        return phoneBeansList;
    }

    /**
     * Tells whether the user has at least one trial-call row. An empty userId or a null cursor
     * gives false; an error leaves the count at 0, which also gives false.
     */
    public static final boolean hasTrialCallForUser(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_PRIVATE_TRIALCALL, null, "userId=?", new String[] { userId },
                    null, null, null);
            if (cursor != null) {
                // getCount is read only after moveToNext found a row, so an empty result keeps
                // count at 0; with two rows count becomes 2 and the answer is true.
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

    /** Whether the user holds a call plan of the product for the number. */
    public static final boolean hasCallplan(String userId, String phoneNumber, String productId) {
        // With no catch block, a query failure or a null cursor reaches the caller as an
        // exception, while the finally block still releases the handle. moveToFirst is true
        // exactly when one or more rows match all three values.
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_PRIVATE_TRIALCALL, null, "userId=? and phoneNumber=? and productId=?",
                    new String[] { userId, phoneNumber, productId }, null, null, null);
            return cursor.moveToFirst();
        } finally {
            DbCloser.close(db, cursor);
        }
    }

    /**
     * Tells whether any trial-call row of any user has the plan id, passed as text.
     * insertCallPlans uses it to decide whether a numberless gift plan already exists locally.
     */
    public static final boolean hasTrialCallForPlan(String planId) {
        if (StringUtils.isEmpty(planId)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_PRIVATE_TRIALCALL, null, "planId = ? ", new String[] { planId },
                    null, null, null);
            if (cursor != null) {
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

    /**
     * Resets getNumberTime to 0 for the user's row of the number; true when at least one row
     * changed, false for empty arguments, no match or an error.
     */
    public static final boolean clearGetNumberTime(String userId, String phoneNumber) {
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        int num = 0;
        try {
            ContentValues values = new ContentValues();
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

    /**
     * Sets readFlag to 1 for the user's row of the number. saveMinePhones with updateTrialCall and
     * the two getNumberTime resets by trade number put it back to 0.
     */
    public static final boolean markAsRead(String userId, String phoneNumber) {
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        int num = 0;
        try {
            ContentValues values = new ContentValues();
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

    /**
     * Moves the user's row of the number to status 6. Only the number is checked for emptiness;
     * the result is true when a row was updated and is logged with the user and number.
     */
    public static final boolean updatePhoneNumberToPending(String userId, String phoneNumber) {
        if (StringUtils.isEmpty(phoneNumber)) {
            Logger.info(TAG, "updatePhoneNumberToPending==null");
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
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

    /**
     * Counts the user's numbers whose status is 0, 1 or 2. isPhoneActive treats a count of 0 as no
     * usable number; errors and an empty result both return 0.
     */
    public static final int countPhoneNumbers(String userId) {
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        int count = 0;

        try {
            cursor = db
                    .query(TABLE_PRIVATE_NUMBER, null,
                            "userId=? and status in (?, ?, ?)",
                            new String[] {
                                    userId,
                                    String.valueOf(0),
                                    String.valueOf(1),
                                    String.valueOf(2)
                            }, null, null, null);
            // count is filled only after a successful moveToNext, so an empty result gives 0 and
            // three matching rows give 3.
            if (cursor != null) {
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

    /**
     * Builds a map from number to a partial bean for the user's rows, filling only number, status,
     * readFlag, displayName and primaryFlag. savePhones and insertCallPlans use it to tell the
     * user's own numbers from others'; on error the map holds whatever was read before.
     */
    public static final HashMap<String, PhoneBean> queryPhoneNumberMap(String userId) {
        HashMap<String, PhoneBean> phoneMap = new HashMap<String, PhoneBean>();
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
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

                while (cursor.moveToNext()) {
                    PhoneBean phoneBean = new PhoneBean();
                    phoneBean.phoneNumber = cursor.getString(phoneNumberColumnIndex);
                    phoneBean.status = cursor.getInt(colStatusColumnIndex);
                    phoneBean.readFlag = cursor.getInt(colReadFlagColumnIndex);
                    phoneBean.displayName = cursor.getString(columnDisplayName);
                    // primaryFlag is stored as 1 or 0; any value other than 1 reads as false.
                    phoneBean.primaryFlag = cursor.getInt(colPrimayFlag) == 1;
                    // Keys are the stored number strings; two rows with the same number leave the
                    // later one in the map.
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

    /**
     * Returns the trial-call numbers held by users other than the given one. insertCallPlans, when
     * overwriting, skips a plan whose number is not the user's own but appears here.
     */
    public static final Set<String> queryTrialPhoneNumbers(String userId) {
        Set<String> phoneNumbers = new HashSet<String>();
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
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

    /**
     * Full list of the user's numbers: the null number makes queryPhoneNumbers delegate to
     * queryPhoneNumbers2 with type 0, the grouping that places every row of both tables somewhere
     * in the result.
     */
    public static final List<PhoneBean> listPhoneBeans(String userId) {
        return queryPhoneNumbers(userId, null, 0);
    }

    /**
     * Uses the two-argument queryPhoneNumbers overload with showType 0, a separate implementation
     * from queryPhoneNumbers2 with its own grouping and productId handling.
     */
    public static final List<PhoneBean> listActivePhoneBeans(String userId) {
        return queryPhoneNumbers(userId, 0);
    }

    /**
     * Returns the user's distinct display names, including a null entry if some row has none;
     * getPrivateDisplayName uses the list to pick an unused default name.
     */
    public static final List<String> queryDisplayNames(String userId) {
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        List<String> displayNames = new ArrayList<String>();
        Cursor cursor = null;
        try {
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


    /**
     * Loads the user's primary number with its settings, joined with the end time of its
     * trial-call plan, and records the row's provision in AppSession. Returns null when there is
     * no primary row or the query fails before the bean is created.
     */
    public static final PhoneBean getPrimaryPhoneBean(String userId) {
        PhoneBean phoneBean = null;
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            // The subquery renames the trial table's phoneNumber to phoneNum so the join key does
            // not clash with the number table's column; with no matching plan the LEFT JOIN still
            // returns the number with a null endTime.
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
                // This index names the same gainTime column as the first one, so both reads take
                // the number table's value; the second read is scaled below and replaces the
                // first.
                int gainTimeIndex2 = cursor.getColumnIndex("gainTime");
                int endTimeIndex = cursor.getColumnIndex("endTime");
                int planIdIndex = cursor.getColumnIndex("planId");
                int data1Index = cursor.getColumnIndex("data1");
                int data2Index = cursor.getColumnIndex("data2");
                int data3Index = cursor.getColumnIndex("data3");
                int data4Index = cursor.getColumnIndex("data4");
                int data5Index = cursor.getColumnIndex("data5");
                int data6Index = cursor.getColumnIndex("data6");
                // Digit count of the current time in milliseconds, 13 for present clock values;
                // shorter stored times are scaled up to this length.
                long curTime = System.currentTimeMillis();
                int curTimeLength = String.valueOf(curTime).length();
                if (cursor.moveToNext()) {
                    phoneBean = new PhoneBean();
                    int len;
                    phoneBean.countryCode = cursor.getInt(countryCodeIndex);
                    phoneBean.areaCode = cursor.getInt(areaCodeIndex);
                    phoneBean.phoneNumber = cursor.getString(phoneNumberIndex);
                    phoneBean.payType = cursor.getInt(payTypeIndex);
                    phoneBean.gainTime = cursor.getLong(gainTimeIndex1);
                    phoneBean.payTime = cursor.getLong(payTimeIndex);
                    // A null endTime, when no plan row joined, reads as 0.0 and so takes the 0
                    // branch. -0.6 passes through unchanged and 0 becomes -0.5, so callers can
                    // tell the two markers apart from a real remaining time.
                    double endTime = cursor.getDouble(endTimeIndex);
                    if (endTime == -0.6d) {
                        phoneBean.expireTime = -0.6d;
                    } else if (endTime == 0.0d) {
                        phoneBean.expireTime = -0.5d;
                    } else {
                        // Example: a stored endTime of 1234567890 has 10 digits against 13, so it
                        // is multiplied by 10^3 to 1234567890000, and the bean gets that value
                        // minus the current time, negative once the moment is past.
                        long expireTime = (long) endTime;
                        int length = String.valueOf(expireTime).length();
                        // Scale a shorter timestamp up to the digit count of the current time in millis
                        if (length < curTimeLength) {
                            expireTime = (long) (((double) expireTime) * Math.pow(10.0d, (double) (curTimeLength - length)));
                        }
                        phoneBean.expireTime = (double) (expireTime - curTime);
                    }
                    // Same scaling for gainTime: a 10-digit value gains three zeros, while 0 stays
                    // 0 because its length of 1 only multiplies zero by 10^12.
                    long trialGainTime = cursor.getLong(gainTimeIndex2);
                    len = String.valueOf(trialGainTime).length();
                    if (len < curTimeLength) {
                        trialGainTime = (long) (((double) trialGainTime) * Math.pow(10.0d, (double) (curTimeLength - len)));
                    }
                    phoneBean.gainTime = trialGainTime;
                    phoneBean.rewardTime = cursor.getLong(rewardTimeIndex);
                    phoneBean.displayName = cursor.getString(displayNameIndex);
                    phoneBean.primaryFlag = cursor.getInt(primaryFlagIndex) == 1;
                    phoneBean.silentFlag = cursor.getInt(silentFlagIndex) == 1;
                    phoneBean.suspendFlag = cursor.getInt(suspendFlagIndex) == 1;
                    phoneBean.callForwardFlag = cursor.getInt(callForwardFlagIndex) == 1;
                    phoneBean.forwardNumber = cursor.getString(forwardNumberIndex);
                    phoneBean.forwardCountryCode = cursor.getInt(forwardCountryCodeIndex);
                    phoneBean.forwardDestCode = cursor.getInt(forwardDestCodeIndex);
                    phoneBean.defaultGreetings = cursor.getInt(defaultGreetingsIndex);
                    phoneBean.voicemailStatus = cursor.getInt(voicemailStatusIndex);
                    phoneBean.voicemailExpireTime = cursor.getLong(voicemailExpireTimeIndex);
                    phoneBean.useVoicemail = cursor.getInt(useVoicemailIndex);
                    // The voicemail id is read from data4, where savePhones and
                    // updateForwardingSettings store it.
                    phoneBean.voicemailId = cursor.getString(data4Index);
                    phoneBean.autoSMSReply = cursor.getInt(autoSMSReplyIndex);
                    phoneBean.autoSMSContent = cursor.getString(autoSMSContentIndex);
                    phoneBean.provision = cursor.getInt(provisionIndex);
                    // providerId and packageServiceId live in the generic columns data5 and data6,
                    // written by savePhones.
                    phoneBean.providerId = cursor.getInt(data5Index);
                    phoneBean.packageServiceId = cursor.getString(data6Index);
                    phoneBean.productId = cursor.getString(productIdIndex);
                    phoneBean.paymentId = cursor.getString(paymentIdIndex);
                    phoneBean.payWay = cursor.getInt(payWayIndex);
                    phoneBean.getNumberTime = cursor.getLong(getNumberTimeIndex);
                    phoneBean.data1 = cursor.getInt(data1Index) == 1;
                    // data2 holds numberSource as text: empty or null gives 1, digits are parsed.
                    // A non-numeric value throws; the catch then keeps the bean built so far,
                    // without planId and data3, and it is still returned.
                    String status = cursor.getString(data2Index);
                    if (!StringUtils.isEmpty(status)) {
                        phoneBean.numberSource = Integer.parseInt(status);
                    } else {
                        phoneBean.numberSource = 1;
                    }
                    phoneBean.planId = cursor.getInt(planIdIndex);
                    phoneBean.data3 = cursor.getString(data3Index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        // The session's provision for the number is updated only after the database work, and only
        // when a primary row was found.
        if (phoneBean != null) {
            AppSession.getInstance().setProvision(phoneBean.phoneNumber, phoneBean.provision);
        }
        return phoneBean;
    }

    /**
     * Finds the owner of a number among rows with status 0, returning the first match's userId, or
     * null when none matches or the query fails.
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

    /**
     * Type 1 grouping of queryPhoneNumbers2: status-0 numbers that are not expired, plus expired
     * subscription numbers whose expireTime is not -0.6; other statuses and trial-only rows are
     * left out.
     */
    public static final List<PhoneBean> listPhonesByMode1(String userId) {
        return queryPhoneNumbers(userId, null, 1);
    }

    /**
     * Type 2 grouping of queryPhoneNumbers2: primary numbers, every status-0 number, and status-4
     * numbers in the tail; trial-only rows stay at the end and other statuses are left out.
     */
    public static final List<PhoneBean> listPhonesByMode2(String userId) {
        return queryPhoneNumbers(userId, null, 2);
    }

    /**
     * Promotes the user's status-4 numbers that still have a plan with a positive endTime: each
     * gets status 2, the session's coupon id and that plan's id. Needs a session coupon id and at
     * least one such plan; returns true when the update transaction commits, also when no number
     * matched.
     */
    public static final boolean updatePhoneStatusesForUser(String userId) {
        if (StringUtils.isEmpty(AppSession.getInstance().getCouponId())) {
            return false;
        }
        // getCallPlanMap returns number to planId text only for plans whose endTime is above 0, so
        // the markers 0 and -0.6 are excluded.
        HashMap<String, String> callPlanMap = getCallPlanMap(userId);
        Logger.info("TelviVexTableOperation", "updateAllPhoneStatus, callPlanMap.size:" + callPlanMap.size());
        if (callPlanMap.isEmpty()) {
            return false;
        }
        // builder only feeds the log line; the query binds each number through a ? in placeholders
        // instead.
        StringBuilder builder = new StringBuilder();
        StringBuilder placeholders = new StringBuilder();
        List<String> args = new ArrayList<>();
        args.add(userId);
        // Example: numbers A and B give placeholders "?,?" after the trailing comma is cut, and
        // args become userId, A, B, then "4" for the status.
        for (Map.Entry<String, String> entry : callPlanMap.entrySet()) {
            builder.append("'");
            builder.append(entry.getKey());
            builder.append("',");
            placeholders.append("?,");
            args.add(entry.getKey());
        }
        // The map is not empty here, so each builder holds at least one trailing comma to remove.
        builder.deleteCharAt(builder.length() - 1);
        placeholders.deleteCharAt(placeholders.length() - 1);
        args.add(String.valueOf(4));
        Logger.info("TelviVexTableOperation", "updateAllPhoneStatus, builder:" + builder.toString());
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
            return false;
        } finally {
            DbCloser.close(db, cursor);
        }
        // A second handle runs all updates in one transaction, so either every matched number is
        // promoted or, on an exception, none is and false is returned.
        SQLiteDatabase updateDb = getWritableDb(AppSession.getInstance().getContext());
        updateDb.beginTransaction();
        try {
            for (String phone : phones) {
                ContentValues values = new ContentValues();
                values.put("status", Integer.valueOf(2));
                values.put("couponId", AppSession.getInstance().getCouponId());
                // planId is stored from the map's text value, the plan id read as a string from
                // the trial-call table.
                values.put("planId", callPlanMap.get(phone));
                updateDb.update("tb_private_number", values, "userId=? and phoneNumber=?", new String[]{userId, phone});
            }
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
     * Reads one trial-call row by plan id, across all users, including gift flag, gift sender and
     * subscription receipt. Negative ids, no row or an error give null.
     */
    public static final Callplan getCallplanByPlanId(long planId) {
        Callplan callPlan = null;
        if (planId < 0) {
            return null;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            // The id is a long, so concatenating it into the selection yields only digits; the
            // negative case has already returned.
            cursor = db.query("tb_private_trialcall", null, "planId=" + planId, null, null, null, null);
            if (cursor != null) {
                // Gift and receipt column names come from DbCloser.TrialCallColumns, the same
                // constants insertCallPlans writes with.
                int giftFlagColumn = cursor.getColumnIndex(DbCloser.TrialCallColumns.GIFTFLAG);
                int giftSenderColumn = cursor.getColumnIndex(DbCloser.TrialCallColumns.SENDER);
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
                int subscriptionReceiptColumn = cursor.getColumnIndex(DbCloser.TrialCallColumns.SUBSCRIPTION_RECEIPT);
                // Only the first row is used; unlike queryTrialCallplan the number comes from the
                // row itself.
                if (cursor.moveToNext()) {
                    callPlan = new Callplan();
                    callPlan.planId = cursor.getInt(planId2IDX);
                    callPlan.planType = cursor.getInt(planType2IDX);
                    callPlan.productId = cursor.getString(productId2IDX);
                    callPlan.planName = cursor.getString(planName2IDX);
                    callPlan.usedMinutesIn = cursor.getInt(usedminutesIn2IDX);
                    callPlan.usedMinutesOut = cursor.getInt(usedMinitesOut2IDX);
                    callPlan.maxTotalMinutes = cursor.getInt(maxTotalMinites2IDX);
                    callPlan.usedTextsIn = cursor.getInt(usedTextsIn2IDX);
                    callPlan.usedTextsOut = cursor.getInt(usedTextsOut2IDX);
                    callPlan.maxTotalTexts = cursor.getInt(maxTotalText2IDX);
                    callPlan.expiration = cursor.getInt(expiration2IDX);
                    callPlan.startTime = cursor.getLong(statrtTime2IDX);
                    callPlan.endTime = cursor.getLong(endTime2IDX);
                    callPlan.phoneNum = cursor.getString(phoneNumber2IDX);
                    callPlan.giftFlag = cursor.getInt(giftFlagColumn);
                    callPlan.giftSender = cursor.getLong(giftSenderColumn);
                    callPlan.subscriptionReceipt = cursor.getString(subscriptionReceiptColumn);
                    Logger.info("TelviVexTableOperation", "phone callplan detail : callplan.productId:" + callPlan.productId + ", callplan.phoneNum:" + callPlan.phoneNum + ", callplan.planName:" + callPlan.planName + ", callplan.usedMinutesIn:" + callPlan.usedMinutesIn + ", callplan.usedMinutesout:" + callPlan.usedMinutesOut + ", callplan.maxTotalMinutes:" + callPlan.maxTotalMinutes + ", callplan.usedTextsIn:" + callPlan.usedTextsIn + ", callplan.usedTextsOut:" + callPlan.usedTextsOut + ", callplan.maxTotalTexts:" + callPlan.maxTotalTexts + ", giftFlag:" + callPlan.giftFlag + ", sender:" + callPlan.giftSender);
                }
            }
        } catch (Exception e) {
            Logger.info("TelviVexTableOperation", "callplan detail: " + e.toString());
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        return callPlan;
    }

    // Stores a user's private phone numbers and queries the related tables
    // (pending numbers, trade numbers, trial call plans, contact history).

    public static final synchronized boolean savePhones(String userId, List<PhoneBean> phones,
                                                        boolean needUpdate, boolean isAll) {
        // Writes a batch of beans into the number table for the user inside one transaction,
        // updating each existing row by number and inserting missing ones. Being synchronized
        // static, it shares the class lock with insertCallPlans, so calls to either run one at a
        // time. Returns true only when the rows written equal the batch size; an empty userId or
        // null list gives false.
        if (StringUtils.isEmpty(userId) || phones == null) {
            return false;
        }
        SQLiteDatabase db = null;
        long count = 0;
        HashMap<String, PhoneBean> phoneMap = null;
        List<String> allPhoneNnumbers = null;
        PrivatePhoneItemOfMine pphoneItem = null;
        List<PhoneBean> allPhoneBean = new ArrayList<PhoneBean>();
        Set<PhoneBean> auditFailPhones = new HashSet<PhoneBean>();
        // Snapshots for a full sync, taken before the transaction opens: the user's own numbers,
        // every stored number of any user, and the current primary bean.
        if (isAll) {
            phoneMap = queryPhoneNumberMap(userId);
            allPhoneNnumbers = queryAllPhoneNumbers();
            pphoneItem = getPrimaryPhoneBean(userId);
        }

        db = getWritableDb(AppSession.getInstance().getContext());
        try {
            db.beginTransaction();
            long sysTime = System.currentTimeMillis();
            boolean hasPrimary = false;
            if (isAll) {
                // move entries with status 0 to status 4 before saving the new list
                ContentValues tempValues = new ContentValues();
                tempValues.put("status", 4);
                // Rows of numbers in the new list are rewritten with their own status below, so
                // only status-0 numbers missing from the list keep the 4.
                db.update("tb_private_number", tempValues, "userId=? and status=?", new String[]{
                        userId, String.valueOf(0)});

            }
            // needUpdate clears every primary flag of the user before writing, so a bean arriving
            // with primaryFlag true becomes the only primary one; when false, stored flags stay
            // unless beans overwrite them.
            if (needUpdate) {
                ContentValues primaryValues = new ContentValues();
                primaryValues.put("primaryFlag", 0);
                db.update("tb_private_number", primaryValues,
                        "userId=? and primaryFlag=?", new String[]{userId, String.valueOf(1)});
            }
            for (PhoneBean phone : phones) {
                if (isAll) {
                    Logger.debug(
                            "TelviVexTableOperation",
                            "isAll:" + isAll + ", userId:" + userId
                                    + ", phone.phoneNumber : " + phone.phoneNumber + " s:"
                                    + phone.status
                                    + ", !phoneMap.containsKey(phone.phoneNumber):"
                                    + !phoneMap.containsKey(phone.phoneNumber)
                                    + ", allPhoneNumbers.contains(phone.phoneNumber):"
                                    + allPhoneNnumbers.contains(phone.phoneNumber));
                    // A number missing from the user's own rows but present for some other user is
                    // skipped entirely: not written, not counted, and so the batch reports false.
                    if (!(phoneMap.containsKey(phone.phoneNumber))
                            && allPhoneNnumbers.contains(phone.phoneNumber)) {
                        continue;
                    }

                    // 设置主号
                    if (pphoneItem != null) {
                        // With a stored primary, that number is forced to primary and every other
                        // bean loses the flag; each bean changed this way is queued for the check
                        // after the commit.
                        if (phone.phoneNumber.equals(pphoneItem.phoneNumber)) {
                            if (!phone.primaryFlag) {
                                phone.primaryFlag = true;
                                auditFailPhones.add(phone);
                            }

                        } else {
                            if (phone.primaryFlag) {
                                phone.primaryFlag = false;
                                auditFailPhones.add(phone);
                            }
                        }
                    } else {
                        // Without a stored primary, the first bean flagged primary keeps it and
                        // later flagged beans lose it. Example: beans A and B both primary, none
                        // stored: A stays primary, B is cleared and queued.
                        if (hasPrimary && phone.primaryFlag) {
                            phone.primaryFlag = false;
                            auditFailPhones.add(phone);
                        }
                    }
                    if (!hasPrimary && phone.primaryFlag) {
                        hasPrimary = true;
                    }

                    // An empty display name takes the stored name for the number if there is one,
                    // otherwise a newly generated default, and the bean is queued for the check
                    // either way.
                    if (StringUtils.isEmpty(phone.displayName)) {
                        if (phoneMap.containsKey(phone.phoneNumber)
                                && !StringUtils.isEmpty(phoneMap.get(phone.phoneNumber).displayName)) {
                            phone.displayName = phoneMap.get(phone.phoneNumber).displayName;
                        } else {
                            phone.displayName = getPrivateDisplayName();
                        }
                        auditFailPhones.add(phone);
                    }
                    allPhoneBean.add(phone);
                } else {
                    // Outside a full sync the only change is a generated name for an empty one; no
                    // owner or primary checks run.
                    if (phone != null) {
                        if (StringUtils.isEmpty(phone.displayName)) {
                            phone.displayName = getPrivateDisplayName();
                        }
                    }
                }
                // One ContentValues carries the fields both modes write; the purchase fields are
                // added only outside a full sync, so a full sync's update keeps the stored coupon,
                // trade number, product, payment, read flag, plan, data1 and data2.
                ContentValues values = new ContentValues();
                values.put("userId", userId);
                values.put("countryCode", phone.countryCode);
                values.put("areaCode", phone.areaCode);
                values.put("phoneNumber", phone.phoneNumber);
                values.put("payType", phone.payType);
                // Times are cast to long before storing, so fractional parts are cut off; the -0.5
                // and -0.6 markers in expireTime are stored as 0.
                values.put("gainTime", (long) phone.gainTime);
                values.put("payTime", (long) phone.payTime);
                values.put("expireTime", (long) phone.expireTime);
                values.put("rewardTime", (long) phone.rewardTime);
                values.put("displayName", phone.displayName);
                values.put("primaryFlag", phone.primaryFlag ? 1 : 0);
                values.put("silentFlag", phone.silentFlag ? 1 : 0);
                values.put("suspendFlag", phone.suspendFlag ? 1 : 0);
                values.put("callForwardFlag", phone.callForwardFlag ? 1 : 0);
                values.put("forwardNumber", phone.forwardNumber);
                values.put("forwardCountryCode", phone.forwardCountryCode);
                values.put("forwardDestCode", phone.forwardDestCode);
                values.put("defaultGreetings", phone.defaultGreetings);
                values.put("voicemailStatus", phone.voicemailStatus);
                values.put("voicemailExpireTime", (long) phone.voicemailExpireTime);
                values.put("useVoicemail", phone.useVoicemail);
                values.put("data4", phone.voicemailId);
                values.put("autoSMSReply", phone.autoSMSReply);
                values.put("autoSMSContent", phone.autoSMSContent);
                values.put("provision", phone.provision);
                values.put("status", phone.status);
                values.put("data5", phone.providerId);
                values.put("data6", phone.packageServiceId);
                // Outside a full sync the bean's own getNumberTime is written when positive. In a
                // full sync the column becomes the sync time only for numbers whose stored status
                // was not 0; other rows keep their stored value and a new number gets none.
                if (isAll == false) {
                    if (phone.getNumberTime > 0) {
                        values.put("getNumberTime", phone.getNumberTime);
                    }
                } else {
                    if (phoneMap.containsKey(phone.phoneNumber)
                            && phoneMap.get(phone.phoneNumber).status != 0) {
                        values.put("getNumberTime", sysTime);
                    }
                }

                if (!isAll) {
                    values.put("couponId", phone.couponId);
                    values.put("tradeNo", phone.tradeNo);
                    values.put("productId", phone.productId);
                    values.put("paymentId", phone.paymentId);
                    values.put("payWay", phone.payWay);
                    values.put("readFlag", phone.readFlag);
                    values.put("planId", phone.planId);
                    values.put("data1", phone.data1 ? 1 : 0);
                    values.put("data2", phone.numberSource);
                }

                // Update-then-insert: update returns the rows changed, and only when it changes
                // none is a new row inserted, counted as 1 unless insert returns -1.
                long result = db.update("tb_private_number", values,
                        "userId=? and phoneNumber=?", new String[]{userId, phone.phoneNumber});
                if (result <= 0) {
                    long resultId = db.insert("tb_private_number", null, values);
                    count += resultId == -1 ? 0 : 1;
                } else {
                    count += result;
                }
                Logger.debug("TelviVexTableOperation", "phoneNumber:" + phone.phoneNumber
                        + ", displayName:" + phone.displayName + " result=" + result + " s:"
                        + phone.status);
                // For every bean written, the number's gateway form goes to Jucore's
                // virtual-number instance, still inside the open transaction.
                Vector<String> ssVector = new Vector<String>();
                ssVector.add(phone.getGatewayNumber());
                Jucore.getInstance().getVirtualNumberInst()
                        .GetSMSGateway(0L, 100, ssVector);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DbCloser.close(db, null);
        }

        // Beans whose primary flag or name was changed go to ActivityChecks.checkBean only after
        // the transaction ended; each call has its own try, so one failure does not stop the rest.
        if (isAll) {
            for (PhoneBean sPhone : auditFailPhones) {
                try {
                    ActivityChecks.checkBean(sPhone, sPhone.displayName, 0L, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("TelviVexTableOperation", e.getMessage());
                }
            }
        }
        auditFailPhones.clear();
        allPhoneBean.clear();
        Logger.debug("TelviVexTableOperation", "phones.size():" + phones.size() + ", count : "
                + count
                + ", insertPhone, Success:" + (count == phones.size()));
        // Example: three beans where one was skipped as another user's number give count 2 and
        // false, even though the other two were committed.
        return count != phones.size() ? false : true;
    }

    /**
     * Counts rows of all users with status 0 in the number table; an empty result or an error
     * gives 0.
     */
    public static final int getPendingCount() {
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.query("tb_private_number", null, "status=?",
                    new String[]{String.valueOf(0)},
                    null, null, null);
            if (cursor != null && (cursor.moveToNext())) {
                count = cursor.getCount();
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        return 0;
    }

    /**
     * Tells whether a trade row exists for the user and number. Unlike hasActiveTradeNo it also
     * counts rows marked deleted with is_delete 1.
     */
    public static final boolean hasTradeNo(String myUserId, String phoneNumber) {
        if (StringUtils.isEmpty(phoneNumber)) {
            return false;
        }
        boolean hasTrade = false;
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            Logger.debug("TelviVexTableOperation", "queryTradeNoByPhoneNumber56, userId:"
                    + myUserId + ", phoneNumber:" + phoneNumber);
            cursor = db.query("tb_private_tradeno", null,
                    "userId=? and phone_number=?",
                    new String[]{myUserId, phoneNumber}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    hasTrade = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "queryTradeNoByPhoneNumber55, e:"
                    + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        return hasTrade;
    }

    /**
     * Lists the phone entries of the device contact that matches the number. The contact's id
     * comes from the PhoneLookup filter, and the legacy Contacts.Phones table then gives all of
     * that contact's numbers, sorted by name. Entries equal to the number go first; no contact, no
     * match or a null cursor gives an empty list.
     */
    public static final List<HistoryBean> getContactHistory(String phoneNumber) {
        List<HistoryBean> historyList = new ArrayList<HistoryBean>();
        ContentResolver cv = AppSession.getInstance().getContext().getContentResolver();
        // Only the _id column is requested, so getLong(0) below reads the contact id.
        String[] PHONES_PROJECTION = new String[]{
                BaseColumns._ID,
        };
        Cursor cc = null;
        try {
            cc = cv.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber)),
                    PHONES_PROJECTION, null, null, null);
        } catch (Exception e) {
            // If the ContactsContract lookup throws, the legacy Contacts.Phones filter URL is
            // tried with the same encoded number; if that also throws, cc stays null and an empty
            // list is returned.
            e.printStackTrace();
            try {
                cc = cv.query(
                        Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
                                Uri.encode(phoneNumber)), PHONES_PROJECTION,
                        null, null, null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        if (cc == null) {
            return historyList;
        }
        // Only the first lookup match is used, so a number shared by two contacts shows the first
        // contact's entries.
        if (cc.moveToFirst()) {
            try {
                long contactId = cc.getLong(0);
                cc = cv.query(Contacts.Phones.CONTENT_URI, null, "person=?",
                        new String[]{String.valueOf(contactId)}, "name ASC");
                if (cc == null) {
                    return historyList;
                }
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the
                // catch below logs it and returns what was collected, here nothing.
                int ityps = cc.getColumnIndexOrThrow(Contacts.PhonesColumns.TYPE);
                int iname = cc.getColumnIndexOrThrow(Contacts.PhonesColumns.NUMBER);
                int ilabel = cc.getColumnIndexOrThrow(Contacts.PhonesColumns.LABEL);
                // Labels come from the phone_type string array indexed by the stored type; type 0
                // uses the row's own custom label. A type beyond the array's length throws
                // ArrayIndexOutOfBoundsException, which the IllegalArgumentException handler does
                // not catch.
                String[] array = AppSession.getInstance().getContext()
                        .getResources().getStringArray(R.array.phone_type);
                Set<HistoryBean> phoneList = new HashSet<HistoryBean>();
                while (cc.moveToNext()) {
                    HistoryBean historyBean = new HistoryBean();
                    historyBean.contactId = contactId;
                    historyBean.owner = "ME";
                    int type = cc.getInt(ityps);

                    if (type == 0) {
                        historyBean.label = cc.getString(ilabel);
                    } else {
                        historyBean.label = array[type];
                    }
                    historyBean.number = cc.getString(iname);
                    // An entry with exactly the same number string goes to a HashSet and later to
                    // the front of the list; formatting differences such as spaces make it an
                    // ordinary entry.
                    if (historyBean.number.equals(phoneNumber)) {
                        phoneList.add(historyBean);
                    } else {
                        historyList.add(historyBean);
                    }
                }
                // The set's entries go in at index 0 in the set's iteration order, ahead of the
                // contact's other numbers.
                historyList.addAll(0, phoneList);
                phoneList.clear();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.error("TelviVexTableOperation", e.getMessage());
            } finally {
                // Build.VERSION.SDK is the API level as text; the cursor is handed to
                // DbCloser.close only when it parses below 14.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    DbCloser.close(null, cc);
                }
            }
        } else if (Integer.parseInt(Build.VERSION.SDK) < 14) {
            DbCloser.close(null, cc);
        }
        return historyList;
    }

    /**
     * Maps each of the user's trial-call numbers with endTime above 0 to its planId as text. A
     * later row for the same number overwrites an earlier one; a null cursor or an error gives the
     * map built so far.
     */
    public static final HashMap<String, String> getCallPlanMap(String userId) {
        Logger.error("TelviVexTableOperation", "queryCallPlan1, queryCallPlan,userId:" + userId);
        HashMap<String, String> callPlanMap = new HashMap<String, String>();
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query("tb_private_trialcall", null,
                    "userId=? and endTime>0",
                    new String[]{userId}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex("phoneNumber");
                int planIdIndex = cursor.getColumnIndex("planId");
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(index);
                    String planId = cursor.getString(planIdIndex);
                    callPlanMap.put(phoneNumber, planId);
                    Logger.debug("TelviVexTableOperation", "queryCallPlan1= phoneNumber:" + phoneNumber);
                }
            } else {
                Logger.error("TelviVexTableOperation", "queryCallPlan1, cursor == null");
                return callPlanMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "queryCallPlan1, " + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        Logger.debug("TelviVexTableOperation", "queryCallPlan1= callPlanMap:" + callPlanMap.size());
        return callPlanMap;
    }

    /**
     * True when the user's full list holds a number whose status is not 3 and whose expireTime is
     * positive; beans with the -0.5 or -0.6 markers never qualify.
     */
    public static final boolean hasActiveNumber(String userId) {
        List<PhoneBean> phones = listPhoneBeans(userId);
        for (PhoneBean phone : phones) {
            if ((phone.status != 3) && (!(phone.expireTime <= 0))) {
                return true;
            }
        }
        return false;
    }


	/**
	 * Loads the notification settings stored under the given key and repairs short layouts. Fewer
	 * than seven stored entries are replaced by ten defaults, exactly seven gain three derived
	 * choice entries, and both repaired lists are saved back; eight or more come back as read.
	 */
	public static final ArrayList<NotificationInfo> queryInfoNotifications(String userId) {
		ArrayList<NotificationInfo> infolist = new ArrayList<NotificationInfo>();
		if(StringUtils.isEmpty(userId)) {
			return infolist;
		}
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		Cursor cursor = null;
		try {
			// The key is bound against the phoneNumber column of tb_private_infonotification, the
			// same column saveNotifications writes its key into.
			cursor = db.query("tb_private_infonotification",
					null,
					"phoneNumber=?",
					new String[] { userId },
					null,
					null,
					null);
			if (cursor == null) {
				return infolist;
			}
			int notification_type = cursor.getColumnIndex("notification_type");
			int result = cursor.getColumnIndex("result");
			while (cursor.moveToNext()) {
				NotificationInfo info = new NotificationInfo();
				info.type = cursor.getString(notification_type);
				info.result = cursor.getString(result);
				infolist.add(info);
			}
			// Too few stored entries: reset to the default settings and store them
			if (infolist.size() < 7) {
				// The stored entries are dropped before the defaults are added, so a partial list
				// never mixes with the defaults.
				infolist.clear();
				NotificationInfo info = new NotificationInfo();
				info.type = "cm:private_sms";
				info.result = "0";
				infolist.add(info);
				NotificationInfo info2 = new NotificationInfo();
				info2.type = "cm:private_phone";
				info2.result = "0";
				infolist.add(info2);
				NotificationInfo info3 = new NotificationInfo();
				info3.type = "cm:private_sms_content";
				info3.result = null;
				infolist.add(info3);
				NotificationInfo info4 = new NotificationInfo();
				info4.type = "cm:private_phone_sms_choice";
				info4.result = "0";
				infolist.add(info4);
				NotificationInfo info5 = new NotificationInfo();
				info5.type = "cm:private_sms_voice";
				info5.result = "1";
				infolist.add(info5);
				NotificationInfo info6 = new NotificationInfo();
				info6.type = "cm:private_phone_call";
				info6.result = null;
				infolist.add(info6);
				NotificationInfo info7 = new NotificationInfo();
				info7.type = "cm:private_phone_call_choice";
				info7.result = "0";
				infolist.add(info7);
				NotificationInfo info8 = new NotificationInfo();
				info8.type = "private_phone_missed_call";
				info8.result = null;
				infolist.add(info8);
				NotificationInfo info9 = new NotificationInfo();
				info9.type = "cm:private_phone_missed_call_choice";
				info9.result = "0";
				infolist.add(info9);
				NotificationInfo info10 = new NotificationInfo();
				info10.type = "cm:private_phone_ring";
				info10.result = "default";
				infolist.add(info10);
				// Saving writes all ten defaults, so the next call finds more than seven rows and
				// returns them as stored.
				saveNotifications(userId, infolist);
			} else if (infolist.size() == 7) {
				// Older layout without the choice entries: derive them from the stored values
				ArrayList<NotificationInfo> listclone = (ArrayList<NotificationInfo>)infolist.clone();
				for (NotificationInfo info : listclone) {
					if (info.type.equals("private_phone_missed_call")) {
						NotificationInfo info11 = new NotificationInfo();
						info11.type = "cm:private_phone_missed_call_choice";
						// A stored "default" becomes choice 0 and the value itself is cleared to
						// null; any other value gives choice 1 and is kept. A null value throws
						// here, and the catch returns the list as far as it got, unsaved.
						if (info.result.equals("default")) {
							info11.result = "0";
							info.result = null;
						} else {
							info11.result = "1";
						}
						infolist.add(info11);
					} else if (info.type.equals("cm:private_phone_call")) {
						NotificationInfo info11 = new NotificationInfo();
						info11.type = "cm:private_phone_call_choice";
						if (info.result.equals("default")) {
							info11.result = "0";
							info.result = null;
						} else {
							info11.result = "1";
						}
						infolist.add(info11);
					} else if (info.type.equals("cm:private_sms_content")) {
						NotificationInfo info11 = new NotificationInfo();
						info11.type = "cm:private_phone_sms_choice";
						if (info.result.equals("default")) {
							info11.result = "0";
							info.result = null;
						} else {
							info11.result = "1";
						}
						infolist.add(info11);
					}
				}
				// After this save the next call finds more than seven rows and no longer takes
				// either repair branch.
				saveNotifications(userId, infolist);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbCloser.close(db, cursor);   
		}
		return infolist;
	}

	/**
	 * Returns the first bean of queryPhoneNumbers for the number with grouping 0. A non-empty
	 * number is matched without the user id; an empty one yields the first bean of the user's full
	 * list. Null when the list is empty.
	 */
	public static final PhoneBean getPhoneBean(String userId, String phoneNum) {
		PhoneBean bean = null;
		List<PhoneBean> beans = queryPhoneNumbers(userId, phoneNum,0);
		if (beans.isEmpty()) {
			return null;
		} else {
			if(!beans.isEmpty()){
				bean = beans.get(0);
			}
		}
		return bean;
	}

	/**
	 * Reads the user's trial-call plan for the number, including the subscription receipt. Empty
	 * arguments, a null cursor, no row or an error give null; only the first row is used.
	 */
	public static final Callplan queryCallplan(String userId, String phoneNumber) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) {
			return null;
		}
		Callplan callplan = null;

		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.query("tb_private_trialcall", 
					null,
					"userId=? and phoneNumber=?",
					new String[] { userId, phoneNumber },
					null, null, null);

			if (cursor == null) {
				return null;
			} 
			int planId = cursor.getColumnIndex("planId");
			int planType = cursor.getColumnIndex("planType");
			int productId = cursor.getColumnIndex("productId");
			int planName = cursor.getColumnIndex("planName");
			int usedMinutesIn = cursor.getColumnIndex("usedMinutesIn");
			int usedMinutesOut = cursor.getColumnIndex("usedMinutesOut");
			int maxTotalMinutes = cursor.getColumnIndex("maxTotalMinutes");

			int usedtextsIn = cursor.getColumnIndex("usedTextsIn");
			int usedtextsOut = cursor.getColumnIndex("usedTextsOut");
			int maxTotalTexts = cursor.getColumnIndex("maxTotalTexts");
			int expiration = cursor.getColumnIndex("expiration");
			int startTime = cursor.getColumnIndex("startTime");
			int endTime = cursor.getColumnIndex("endTime");

			int subscriptionRecipt = cursor.getColumnIndex(DbCloser.TrialCallColumns.SUBSCRIPTION_RECEIPT);
			if (cursor.moveToNext()) {
				callplan = new Callplan();
				callplan.planId = cursor.getInt(planId);
				callplan.planType = cursor.getInt(planType);
				callplan.productId = cursor.getString(productId);
				callplan.planName = cursor.getString(planName);
				callplan.usedMinutesIn = cursor.getInt(usedMinutesIn);
				callplan.usedMinutesOut = cursor.getInt(usedMinutesOut);
				callplan.maxTotalMinutes = cursor.getInt(maxTotalMinutes);

				callplan.usedTextsIn = cursor.getInt(usedtextsIn);
				callplan.usedTextsOut = cursor.getInt(usedtextsOut);
				callplan.maxTotalTexts = cursor.getInt(maxTotalTexts);
				callplan.expiration = cursor.getInt(expiration);
				callplan.startTime = cursor.getLong(startTime);
				callplan.endTime = cursor.getLong(endTime);
				// The number is taken from the argument, as in queryTrialCallplan, not from the
				// row.
				callplan.phoneNum = phoneNumber;

				callplan.subscriptionReceipt = cursor.getString(subscriptionRecipt);
				Logger.info("TelviVexTableOperation", "phone callplan detail : callplan.productId:" + callplan.productId + ", callplan.phoneNum:" + callplan.phoneNum + ", callplan.planName:"
						+ callplan.planName + ", callplan.usedMinutesIn:" + callplan.usedMinutesIn + ", callplan.usedMinutesout:"
						+ callplan.usedMinutesOut + ", callplan.maxTotalMinutes:"
						+ callplan.maxTotalMinutes + ", callplan.usedTextsIn:"
						+ callplan.usedTextsIn + ", callplan.usedTextsOut:"
						+ callplan.usedTextsOut + ", callplan.maxTotalTexts:"
						+ callplan.maxTotalTexts );
			}  
		} catch (Exception e) {
			Logger.info("TelviVexTableOperation", "callplan detail: " + e.toString());
			e.printStackTrace();
		} finally {
			DbCloser.close(db, cursor);
		}
		return callplan;
	}

	/**
	 * Renames a number in the trial-call table only, for rows of the user passed as name. True
	 * when at least one row changed; the number table keeps the old number.
	 */
	public static final boolean updatePhoneNumber(String name,String oldNumber,String newNumber) {
		if(StringUtils.isEmpty(oldNumber) || StringUtils.isEmpty(newNumber)){
			Logger.info("TelviVexTableOperation", "updatePhoneNumber=2=null");
			return false;
		}
		int count = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		try {
			ContentValues values = new ContentValues();
			values.put("phoneNumber", newNumber);
			db.beginTransaction();

			count += db.update("tb_private_trialcall", values, "userId=? and phoneNumber=?", new String[]{name,oldNumber});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("TelviVexTableOperation", name +"updatePhoneNumber== e:"+ e.getMessage());
		} finally {
			db.endTransaction();
			DbCloser.close(db, null);
		}
		Logger.info("TelviVexTableOperation", name +"updatePhoneNumber== result:"+(count>0)+"updatePhoneNumber==oldPhoneNumber:"+oldNumber+ ", newPhoneNumber:"+newNumber);
		return count > 0;
	}

	/**
	 * Collects trade numbers above 0 from two sources: number-table rows of the user with status 1
	 * and payWay 1, and live rows of tb_private_tradeno. A HashSet merges them, so each appears
	 * once in no defined order.
	 */
	public static final List<Long> queryNotValidTradeNos(String userId) {
		List<Long> tradeNos = new ArrayList<Long>();
		Logger.info("TelviVexTableOperation", "queryNotValidPhoneNumbers0, userId:" + userId);
		if(StringUtils.isEmpty(userId)){
			return tradeNos;
		}
		Set<Long> tradeNosSet = new HashSet<Long>();
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.query("tb_private_number", 
					new String[] { "tradeNo" },
					"userId=? and status=? and payWay=?",
					new String[] { userId,String.valueOf(1),String.valueOf(1) },
					null, null, null);

			if (cursor != null) {
				int tradeNoColumn = cursor.getColumnIndex("tradeNo");

				while (true) {
					if(!cursor.moveToNext()) {
						break;
					}
					long bean = cursor.getLong(tradeNoColumn);
					Logger.info("TelviVexTableOperation", "queryNotValidPhoneNumbers1, tradeNo:" + tradeNos.size());
					// Trade numbers of 0 or less, including a null column read as 0, are ignored.
					if (bean > 0) {
						tradeNosSet.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("TelviVexTableOperation", "queryNotValidPhoneNumbers1, Exception:" + e.getMessage());
		} finally {
			DbCloser.close(db, cursor);
		}

		// Old table
		db = getWritableDb(AppSession.getInstance().getContext());
		// A fresh handle for the second query; if the first query failed, the trade table is still
		// read.
		cursor = null;
		try {
			String sql = "select * from tb_private_tradeno where userId=? and is_delete = 0 ";
			cursor = db.rawQuery(sql, new String[] { userId });
			if (cursor != null) {
				int tradeNoColumn = cursor.getColumnIndex("tradeno");

				while (true) {
					if(!cursor.moveToNext()) {
						break;
					}
					long bean = cursor.getLong(tradeNoColumn);
					Logger.info("TelviVexTableOperation", "queryNotValidPhoneNumbers2, tradeNo:" + tradeNos.size());
					if (bean > 0) {
						tradeNosSet.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("TelviVexTableOperation", "queryNotValidPhoneNumbers2, Exception:" + e.getMessage());
		} finally {
			DbCloser.close(db, cursor);
		}
		
		tradeNos.addAll(tradeNosSet);

		Logger.info("TelviVexTableOperation", "queryNotValidPhoneNumbers, userId:" + userId + ", tradeNos:" + tradeNos.size());
		return tradeNos;
	}

	/**
	 * Picks a default display name for a new number of the session user. With no stored names it
	 * formats private_displayname with 1; otherwise generateDisplayName searches upward from the
	 * count of stored names.
	 */
	public static final String getPrivateDisplayName() {
		String displayName = "";
		List<String> nameList = queryDisplayNames(String.valueOf(AppSession.getInstance().getUserId()));
		int size = nameList.size();
		Resources res = AppSession.getInstance().getContext().getResources();
		if(size == 0) {
			displayName = res.getString(R.string.private_displayname,
					1);
		} else {
			displayName = generateDisplayName(res, nameList);
		}
		return displayName;
	}


    /**
     * Operations on the private number tables.
     */

    private static final String LIST_ALL_NUMBERS = "select * from tb_private_number pn LEFT JOIN "
            + "(select endTime, phoneNumber phoneNum from tb_private_trialcall where userId=?) pt ON "
            + "pn.phoneNumber=pt.phoneNum where pn.primaryFlag<>1 and userId=? and status=?";

    /**
     * Returns the first non-primary number of the user with status 0 whose joined plan end time is
     * still in the future, with its settings filled in; null when none qualifies or the query
     * fails.
     */
    public static final PhoneBean findUnboundPhone(String userId) {
        PhoneBean phoneBean = null;
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;

        try {
            String sql = LIST_ALL_NUMBERS;
            // The arguments fill the subquery's userId, the outer userId and status 0, in that
            // order.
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
            final int voicemailIdIndex = cursor.getColumnIndex("data4");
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

            // The current time and its digit count are taken once, so every row is measured
            // against the same instant.
            long now = System.currentTimeMillis();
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
                // A missing plan leaves endTime null, read as 0; scaling 0 by 10^12 keeps it 0, so
                // expireTime becomes negative and the row is passed over. Example: 1234567890
                // becomes 1234567890000.
                if (temp < timeMillCount) {
                    temp2 = (int) (timeMillCount - temp);
                    endTime = (long) (endTime * (Math.pow(10, temp2)));
                }

                long expireTime = endTime - now;

                phoneBean.expireTime = expireTime;
                phoneBean.primaryFlag = (cursor.getInt(primaryFlagIndex) == 1) ? true : false;
                phoneBean.status = cursor.getInt(statusIndex);
                // Only the first qualifying row is returned, in the query's row order; the SQL
                // already limits rows to non-primary status 0, so in practice the expiry decides.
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
                    phoneBean.data1 = (cursor.getInt(data1fIndex) == 1) ? true : false;
                    phoneBean.providerId = cursor.getInt(providerIndex);
                    phoneBean.packageServiceId = cursor.getString(packageServiceIdIndex);

                    return phoneBean;
                }
            }
            return null;
        } catch (Exception e) {
            // An exception discards any half-built bean, so the caller gets null.
            phoneBean = null;
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }

        return phoneBean;
    }

    /**
     * Finds the number of the user's trade row with the product and payment ids, then resets that
     * number's getNumberTime and readFlag to 0. True when the number row changed; false for empty
     * arguments, no trade row or an error.
     */
    public static final boolean updateGetTimeByTradeNo(String userId, String productId, String paymentId) {
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(productId) || StringUtils.isEmpty(paymentId)) {
            return false;
        }
        Logger.info("TelviVexTableOperation", "updatePhoneNumberGetTimeByTradeNo, userId:" + userId + ", productId:" + productId + ", paymentId:" + paymentId);

        int result = 0;
        String phoneNumber = null;
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query("tb_private_tradeno", null,
                    "userId=? and productId=? and paymentId=?", new String[]{userId, productId, paymentId}, null, null, null);
            if (cursor == null) {
                return false;
            }
            // The while loop breaks after its first pass, so it acts as a single if on the first
            // row.
            while (cursor.moveToFirst()) {
                final int phoneIndex = cursor.getColumnIndex("phone_number");
                phoneNumber = cursor.getString(phoneIndex);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }

        if (!StringUtils.isEmpty(phoneNumber)) {
            Logger.info("TelviVexTableOperation", "updatePhoneNumberGetTimeByTradeNo, userId:" + userId + ", productId:" + productId + ", paymentId:" + paymentId);

            db = getWritableDb(AppSession.getInstance().getContext());
            try {
                // This update runs without a transaction; a single update statement is atomic in
                // SQLite on its own.
                ContentValues cv = new ContentValues();
                cv.put("getNumberTime", 0);
                cv.put("readFlag", 0);
                result += db.update("tb_private_number", cv,
                        "userId=? and phoneNumber=?",
                        new String[]{userId, phoneNumber});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbCloser.close(db, cursor);
            }
        }
        return result > 0;
    }

    /**
     * check has any private number
     */
    public static final boolean hasAnyTelviVex() {
        // True when the number table holds any row of any user; the loop returns on the first row.
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query("tb_private_number", null, null, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            while (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, cursor);
        }
        return false;
    }

    /**
     * check hasActiveTradeNo from private_tradeno
     */
    public static final boolean hasActiveTradeNo(String userId, String phoneNumber) {
        // True when a live trade row with is_delete 0 exists for the user and number; soft-deleted
        // rows are ignored, unlike hasTradeNo.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) {
            return false;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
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
            DbCloser.close(db, cursor);
        }
        return false;
    }



    /**
     * Builds the user's number list for one of three groupings by merging trial-call rows with
     * number-table rows. First every trial row becomes a bean keyed by number; then each
     * number-table row fills that bean or a new one and is routed by status, primary flag and
     * expiry. The result is primary first, then name-sorted entries, then list1, list2 sorted by
     * status, and list3.
     */
    public static final List<PhoneBean> queryPhoneNumbers2(String userId, int getType) {
        List<PhoneBean> phones = new ArrayList<PhoneBean>();
        if (StringUtils.isEmpty(userId)) {
            return phones;
        }
        // list1 holds expired non-primary status-0 numbers, list2 numbers of other statuses for
        // type 0, and list3 trial beans plus status-4 and status-7 numbers; all three are appended
        // after the sorted main list.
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
                // The current time and its digit count are taken once per call so every row is
                // compared with the same instant.
                long nowTime = System.currentTimeMillis();
                long endTime = 0;
                int nowTimeLen = String.valueOf(nowTime).length();
                while (trialCallCursor.moveToNext()) {
                    PhoneBean phoneBean = new PhoneBean();
                    phoneBean.phoneNumber = trialCallCursor.getString(indexPhoneNumber);
                    // Rows without a number are skipped, so they never reach the map or any list.
                    if (StringUtils.isEmpty(phoneBean.phoneNumber))
                        continue;
                    // planId is set only when the text passes ActivityChecks.isNumeric; otherwise
                    // the bean's planId is left untouched.
                    String getPlanId = trialCallCursor.getString(indexPlanId);
                    if (getPlanId != null) {
                        if (ActivityChecks.isNumeric(getPlanId))
                            phoneBean.planId = Integer.parseInt(getPlanId);
                    }

                    // Remaining minutes are the limit less incoming and outgoing use, floored at
                    // 0. Example: limit 100, in 30, out 80 gives -10, stored as 0. Texts below
                    // follow the same rule.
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
                    // Every trial bean starts as status 7 with country code 1; the end-time branch
                    // below may change the status to 4 or 2.
                    phoneBean.status = 7;
                    phoneBean.countryCode = 1;
                    // The area code is the three characters after the first one of the number; for
                    // "+19995550000" that is "199". A number shorter than four characters throws,
                    // which ends the trial stage through the catch.
                    phoneBean.areaCode = Integer.parseInt(phoneBean.phoneNumber.substring(1, 4));
                    phoneBean.maxTotalTexts = trialCallCursor.getInt(indexMaxTotalTexts);
                    phoneBean.expiration = trialCallCursor.getInt(indexExpiration);
                    // -0.6 gives status 4 with trialFlag 0; 0 keeps status 7 with expireTime -0.5
                    // and trialFlag 1; any other value is scaled to milliseconds, giving status 2
                    // and the remaining milliseconds.
                    double et = trialCallCursor.getDouble(indexEndTime);
                    // -0.6 and 0 are marker end times, anything else is a timestamp
                    if (et == -0.6) {
                        phoneBean.expireTime = -0.6;
                        phoneBean.status = 4;
                        phoneBean.trialFlag = 0;
                    } else if (et == 0) {
                        phoneBean.expireTime = -0.5;
                        phoneBean.trialFlag = 1;
                    } else {
                        phoneBean.trialFlag = 1;
                        // Example: 1234567890 has 10 digits against 13, becomes 1234567890000, and
                        // expireTime is that minus the current time.
                        endTime = (long) et;
                        int endTimePeLen = String.valueOf(endTime).length();
                        // scale a shorter timestamp up to the digit count of the current time
                        if (endTimePeLen < nowTimeLen) {
                            endTime = (long) (endTime * Math.pow(10, nowTimeLen - endTimePeLen));
                        }
                        phoneBean.expireTime = endTime - nowTime;
                        phoneBean.status = 2;
                    }
                    // The map lets the second stage find this bean by number; list3 keeps it until
                    // a number-table row claims it.
                    phoneNumberMap.put(phoneBean.phoneNumber, phoneBean);
                    list3.add(phoneBean);
                    Logger.info("TelviVexTableOperation", userId + ", queryPhoneNumbers1 pn:" + phoneBean.phoneNumber
                            + "eT: " + endTime + " t:" + nowTime + " exT:" + phoneBean.expireTime + " s:" + phoneBean.status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "queryPhoneNumbers, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(db, trialCallCursor);
        }


        //query for non-trial phone numbers
        Cursor cursor = null;
        // Second stage: the user's number-table rows, read on a fresh handle after the trial
        // cursor was released.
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
                    PhoneBean phone = phoneNumberMap.get(phoneNumber);
                    // A number without a trial row gets a new bean with expireTime -0.6; a number
                    // with one reuses the trial bean, keeping its end-time results and trialFlag,
                    // and leaves list3 so it is placed only once.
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
                    phone.data1 = (cursor.getInt(indexData1) == 1 ? true : false);
                    // A status-4 row whose trial plan had a real or 0 end time, so trialFlag 1, is
                    // shown as status 2.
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
                    // Likewise a non-zero plan id from the trial row beats the number table's
                    // planId.
                    if (phone.planId == 0) {
                        phone.planId = cursor.getInt(indexPlanId);
                    }
                    phone.providerId = cursor.getInt(indexData5);
                    phone.packageServiceId = cursor.getString(indexData6);
                    phone.readFlag = cursor.getInt(indexReadFlag);
                    // data2 parsing as elsewhere: empty gives numberSource 1, and a non-numeric
                    // value throws and ends the second stage through the catch.
                    String data2 = cursor.getString(indexData2);
                    if (StringUtils.isEmpty(data2)) {
                        phone.numberSource = 1;
                    } else {
                        phone.numberSource = Integer.parseInt(data2);
                    }
                    phone.data3 = cursor.getString(indexData3);
                    // storedExpireTime keeps the number table's own expireTime column, separate
                    // from the plan-derived expireTime.
                    phone.storedExpireTime = cursor.getLong(indexExpireTime);
                    // Primary numbers skip the routing below for types 0 and 2 and go straight to
                    // the main list; for type 1 they are routed like any other number.
                    if (phone.primaryFlag && (getType == 2 || getType == 0)) {
                        phones.add(phone);
                        continue;
                    }
                    Logger.info("TelviVexTableOperation", userId + ", phonenumber3==: " + phone.phoneNumber);
                    // Non-zero status: type 2 keeps only status 4, in list3; type 0 puts 4 and 7
                    // in list3 and the rest in list2; type 1 adds nothing here.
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
                    } else if (!phone.primaryFlag && phone.isExpired()) {
                        // Expired non-primary status-0 numbers are kept for types 0 and 2 in
                        // list1, after the main list; type 1 leaves them out.
                        if (getType == 0 || getType == 2) {
                            list1.add(phone);
                        }
                    } else if (getType == 1) {
                        // Type 1 keeps only status-0 numbers that have not expired; types 0 and 2
                        // take the remaining status-0 numbers without an expiry check.
                        if (!phone.isExpired()) {
                            phones.add(phone);
                        }
                    } else {
                        phones.add(phone);
                    }
                    // For type 1, a subscription number that has expired and whose expireTime is
                    // not the -0.6 marker is still listed, whatever its status.
                    if (AndroidPaySubsManager.isSubscription(phone.productId)
                            && (-0.6 != phone.expireTime && phone.isExpired() && getType == 1)) {
                        phones.add(phone);
                    }
                }
            } else {
                Logger.info("TelviVexTableOperation", "cursor == null : true");
                return phones;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "queryPhoneNumbers4, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        // For type 0, trial-only beans still at status 7 move from list3 into the main list, once
        // each, so they are sorted with it; walking backwards keeps removal indexes valid.
        if (getType == 0) {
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
        // After ActivityChecks.sortPrimaryFirst, a primary bean at index 0 is set aside, the rest
        // are sorted by the pinyin form of their display names, and the primary bean is put back
        // in front.
        ActivityChecks.sortPrimaryFirst(phones);
        if (!phones.isEmpty()) {
            PhoneBean firstPrimaryNumber = phones.get(0);
            if (firstPrimaryNumber.primaryFlag) {
                phones.remove(0);
            }
            for (PhoneBean phoneBean : phones) {
                String pinyin = "";
                // A failing pinyin conversion is logged and leaves an empty sort key for that
                // bean.
                try {
                    pinyin = ActivityChecks.getPinyin(phoneBean.displayName);
                } catch (Exception e) {
                    Logger.error("TelviVexTableOperation", "getPinYin exception:" + e.toString());
                }
                phoneBean.setPinyin(pinyin);
            }
            ActivityChecks.sortByName(phones);
            if (firstPrimaryNumber.primaryFlag) {
                phones.add(0, firstPrimaryNumber);
            }
        }
        // Type 1 discards list3, so trial-only beans and status-4 rows never appear in that
        // grouping.
        if (getType == 1) {
            list3.clear();
        }
        phones.addAll(list1);
        // list2 is sorted by status with ActivityChecks.sortByStatus before being appended; list1
        // and list3 keep their insertion order.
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
        // Distinct numbers of every user in the number table, in no defined order; savePhones and
        // insertCallPlans use it to see numbers held by any account.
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
        phoneNumberList.addAll(phoneNumberSet);
        phoneNumberSet.clear();
        return phoneNumberList;
    }

    /**
     * Queries on the private number tables.
     */

    public static final String T_PRIVATE_TRIALCALL = "tb_private_trialcall";
    /**
     * Public table names for the two-argument queryPhoneNumbers; they name the same tables as the
     * literals used elsewhere.
     */
    public static final String T_PRIVATE_NUMBER = "tb_private_number";


    // table for trialcall
    public static final String U_USERID = "userId";
    /**
     * Column names as used by the two-argument queryPhoneNumbers; U_PHONENUMBER and U_PHONENUM
     * both name phoneNumber, once for each table.
     */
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
        // Builds the user's list for showType 0, 1 or 2 in two stages like queryPhoneNumbers2, but
        // with its own routing: trial rows start in expirePhones, expired non-primary status-0
        // numbers go to activePhones, and other statuses to suspendPhones or expirePhones. It
        // keeps the trial row's productId and planId, never reading the number table's, and
        // substitutes a fixed id for an empty trial productId.
        List<PhoneBean> phones = new ArrayList<PhoneBean>();
        if (StringUtils.isEmpty(userId)) return phones;
        // activePhones, suspendPhones and expirePhones are appended in that order after the
        // name-sorted main list.
        List<PhoneBean> suspendPhones = new ArrayList<PhoneBean>();
        List<PhoneBean> expirePhones = new ArrayList<PhoneBean>();
        List<PhoneBean> activePhones = new ArrayList<PhoneBean>();
        Map<String, PhoneBean> phoneNumbers = new HashMap<String, PhoneBean>();
        SQLiteDatabase  database = getWritableDb(AppSession.getInstance().getContext());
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
                long currentTime = System.currentTimeMillis();
                int currentTimeLength = String.valueOf(currentTime).length();
                while (cursor.moveToNext()) {
                    phone = new PhoneBean();

                    phone.phoneNumber = cursor.getString(phoneNumberIndex);
                    if (StringUtils.isEmpty(phone.phoneNumber)) continue;

                    String productId = cursor.getString(productIdIndex);
                    if (StringUtils.isEmpty(productId)) {
                        // An empty trial productId is replaced with "CM_TRIAL_CALLINGPLAN", so
                        // each bean built from a trial row carries a product id.
                        phone.productId = "CM_TRIAL_CALLINGPLAN";
                    } else {
                        phone.productId = productId;
                    }


                    String planId = cursor.getString(planIdIndex);

                    // Non-numeric or null plan ids leave the bean's planId untouched.
                    if (planId != null && ActivityChecks.isNumeric(planId)) {
                        phone.planId = Integer.parseInt(planId);
                    }
                    // Remaining minutes and texts are limit minus incoming and outgoing use,
                    // floored at 0; limit 50 with 20 in and 40 out stores 0.
                    phone.remainingMinutes = cursor.getInt(maxTotalMinutesIndex) - cursor.getInt(usedMinutesInIndex) - cursor.getInt(usedMinutesOutIndex);
                    if (phone.remainingMinutes < 0) {
                        phone.remainingMinutes = 0;
                    }

                    phone.remainingTexts = cursor.getInt(maxTotalTextsIndex) - cursor.getInt(usedTextsInIndex) - cursor.getInt(usedTextsOutIndex);
                    if (phone.remainingTexts < 0) {
                        phone.remainingTexts = 0;
                    }
                    phone.planName = cursor.getString(planNameIndex);
                    // Trial beans start at status 7; the end-time branch turns -0.6 into status 4
                    // and a real time into status 2, while 0 keeps 7 with expireTime -0.5.
                    phone.status = 7;
                    phone.countryCode = 1;
                    // Area code from the three characters after the first; a too-short number
                    // throws and the catch ends the trial stage.
                    phone.areaCode = Integer.parseInt(phone.phoneNumber.substring(1, 4));
                    double endTime = cursor.getDouble(endTimeIndex);
                    if (endTime == -0.6) {
                        phone.expireTime = -0.6;
                        phone.status = 4;
                        phone.trialFlag = 0;
                    } else if (endTime != 0) {
                        phone.trialFlag = 1;
                        long expireTime = (long) endTime;
                        int endTimeLength = String.valueOf(expireTime).length();
                        // scale a shorter timestamp up to the digits of the current time
                        if (endTimeLength < currentTimeLength) {
                            // The compound *= multiplies by the double from Math.pow and narrows
                            // back to long without an explicit cast. Example: 1234567890 times
                            // 10^3 gives 1234567890000.
                            expireTime *= Math.pow(10, (currentTimeLength - endTimeLength));
                        }
                        phone.expireTime = expireTime - currentTime;
                        phone.status = 2;

                    } else {
                        phone.expireTime = -0.5;
                        phone.trialFlag = 1;
                    }
                    // Every trial bean starts in expirePhones; a matching number-table row takes
                    // it out and routes it again.
                    expirePhones.add(phone);
                    phoneNumbers.put(phone.phoneNumber, phone);
                    Logger.info(TAG, userId + ", queryPhoneNumbers1 : phone.phoneNumber:" + phone.phoneNumber);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "queryPhoneNumbers, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(database, cursor);
        }

        // The first cursor was already handed to DbCloser.close; the variable is reused for the
        // number-table query on a new handle.
        database = getWritableDb(AppSession.getInstance().getContext());
        try {
            cursor = database.query(T_PRIVATE_NUMBER, null, U_USERID + "=?", new String[]{userId}, null, null, null);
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
                // New numbers without a trial row get expireTime -0.6; known ones reuse the trial
                // bean and leave expirePhones.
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
                phone.status = cursor.getInt(statusIndex);
                phone.data1 = (cursor.getInt(data1index) == 1);
                phone.providerId = cursor.getInt(data5index);
                phone.packageServiceId = cursor.getString(data6index);
                // Status 4 with a trial plan that had an end time, so trialFlag 1, shows as status
                // 2.
                if (phone.status == 4) {
                    if (phone.trialFlag == 1) {
                        phone.status = 2;
                    }
                }

                phone.tradeNo = cursor.getInt(tradeNoIndex);
                phone.couponId = cursor.getString(couponIdIndex);
                phone.paymentId = cursor.getString(paymentIdIndex);
                phone.payWay = cursor.getInt(payWayIndex);
                phone.getNumberTime = cursor.getLong(getNumberTimeIndex);
                phone.readFlag = cursor.getInt(readFlagIndex);
                String numberType = cursor.getString(data2index);
                if (StringUtils.isEmpty(numberType)) {
                    phone.numberSource = 1;
                } else {
                    phone.numberSource = Integer.parseInt(numberType);
                }

                phone.data3 = cursor.getString(data3index);

                // Primary numbers go straight to the main list for showTypes 0 and 2; for showType
                // 1 they are routed like other numbers.
                if (phone.primaryFlag == true && (showType == 2 || showType == 0)) {
                    phones.add(phone);
                    continue;
                }
                Logger.info(TAG, userId + ", phonenumber3==: " + phone.phoneNumber);
                if (phone.status == 0) {
                    // Expired non-primary status-0 numbers go to activePhones for showTypes 0 and
                    // 2 and are dropped for showType 1.
                    if (!phone.primaryFlag && phone.isExpired()) {
                        if (showType == 0 || showType == 2) {
                            activePhones.add(phone);
                        }
                        continue;
                    }
                    // showType 1 keeps only unexpired status-0 numbers; other showTypes keep all
                    // remaining status-0 numbers in the main list.
                    if (showType == 1) {
                        if (!phone.isExpired()) {
                            phones.add(phone);
                        }
                    } else {
                        phones.add(phone);
                    }
                } else if (phone.status == 4 && showType == 2) {
                    expirePhones.add(phone);
                } else if (showType == 0) {
                    // For showType 0, status 4 and 7 rows go to expirePhones and all other
                    // non-zero statuses to suspendPhones; showType 1 drops non-zero statuses and
                    // showType 2 keeps only status 4.
                    if (phone.status != 4 && phone.status != 7) {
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

        // For showType 0 the trial-only beans still at status 7 move into the main list, once
        // each; other beans in expirePhones stay for the tail.
        if (showType == 0) {
            for (int i = expirePhones.size() - 1; i >= 0; i--) {
                PhoneBean phone = expirePhones.get(i);
                if (phone.status == 7) { // trial call numbers
                    expirePhones.remove(i);
                    if(!phones.contains(phone))
                        phones.add(phone);
                }
            }
        }
        // Primary bean held aside, the others sorted by the pinyin of their display names, and the
        // primary restored at the front.
        ActivityChecks.sortPrimaryFirst(phones);
        if (!phones.isEmpty()) {
            PhoneBean phone = phones.get(0);
            if(phone.primaryFlag==true) {
                phones.remove(0);
            }
            for(PhoneBean bean:phones){
                String chineseName = "";
                try {
                    chineseName = ActivityChecks.getPinyin(bean.displayName);
                } catch (Exception e1) {
                    Logger.error(TAG, "getPinYin exception:" + e1.toString());
                }
                bean.setPinyin(chineseName);
            }
            ActivityChecks.sortByName(phones);
            if(phone.primaryFlag==true)
                phones.add(0, phone);
        }
        // showType 1 drops expirePhones entirely, so trial-only and status-4 rows are absent from
        // that list.
        if (showType == 1) {
            expirePhones.clear();
        }

        // Tail order: activePhones, then suspendPhones sorted by status, then expirePhones in
        // insertion order.
        phones.addAll(activePhones);
        ActivityChecks.sortByStatus(suspendPhones);
        phones.addAll(suspendPhones);
        phones.addAll(expirePhones);


        suspendPhones.clear();
        activePhones.clear();
        expirePhones.clear();

        Logger.info(TAG, "==phones.size:" + phones.size());
        return phones;
    }

    // Queries and deletes on the private number, trade number and notification tables.
    public static final String TABLE_NAME = "tb_private_number";
    /**
     * Public names of the trade-number and notification tables; TABLE_NAME is the same number
     * table as T_PRIVATE_NUMBER.
     */
    public static final String CNT_TABLE_NAME = "tb_private_tradeno";
    public static final String NOTIFICATION_TABLE_NAME = "tb_private_infonotification";
    /**
     * Column names for the number table used by queryPhoneNumbers(userId, queryType) and the later
     * helpers; readers fetch the voicemail id through KEY_DATA4 rather than KEY_VOICEMAILID.
     */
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
     * Hard-deletes all of the user's rows in tb_private_tradeno, soft-deleted or not; true when
     * any row was removed.
     */
    public static final boolean deleteTradeNos(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        long count = 0;
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        try {
            count = db.delete(CNT_TABLE_NAME, KEY_USERID + "=?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, null);
        }
        return count > 0;
    }

    /**
     * Returns the user's status-0 numbers that isExpired() reports as live, have suspendFlag set,
     * and for "query_min" have minutes left or for "query_text" have texts left or a plan of the
     * listed group. Other query types and an empty userId return an empty list.
     */
    public static ArrayList<PhoneBean> queryPhoneNumbers(String userId, String queryType) {
        ArrayList<PhoneBean> query_travelplan = new ArrayList<PhoneBean>();
        // Without a user id there is nothing to query
        if (StringUtils.isEmpty(userId)) {
            return query_travelplan;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());

        Cursor cursor = null;
        try {
        	Logger.info("TelviVexTableOperation",
                    "queryPhoneNumbersWithAvailableType:" + queryType + " ,userId:" + userId + ",queryType:" + queryType);
            // The subquery keeps trial rows of this user for numbers the user owns and renames
            // phoneNumber to phoneNum for the join. SQLite column names are case-insensitive, so
            // phonenum there matches phoneNumber. Rows come in the number table's _id order.
            String rawSql = "select * from " + "tb_private_number" + " pn LEFT JOIN " + "(select " + "productId, endTime, usedMinutesIn, usedMinutesOut, maxTotalMinutes, usedTextsIn," + " usedTextsOut, maxTotalTexts, phoneNumber phoneNum from" + " " + "tb_private_trialcall" + " where userId=? and phonenum in (select phoneNumber from tb_private_number where userId=?)) pt ON " + "pn.phoneNumber=pt.phoneNum where pn.userId=?" + " order by pn._id asc";
            
            cursor = db.rawQuery(rawSql, new String[] {userId, userId, userId});

            if (null == cursor) {
            	Logger.info("TelviVexTableOperation",
                        "queryPhoneNumbersWithAvailableType:" + queryType + ", cursor == null : true");
            	return query_travelplan;
            }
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
                // A number without a plan row reads endTime as 0 and gets -0.5; -0.6 is kept;
                // other values are scaled to milliseconds and made relative to now.
                double expireTime_double = cursor.getDouble(end_time_index);
                if (expireTime_double == -0.6) {
                    phoneBean.expireTime = -0.6d;

                } else if (expireTime_double == 0) {
                    phoneBean.expireTime = -0.5d;
                } else {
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
                phoneBean.data1 = (cursor.getInt(data1_index) == 1);
                phoneBean.maxTotalTexts = cursor.getInt(MAXTOTALTEXTS_INDEX);

                String data2_str = cursor.getString(data2_index);
                if (StringUtils.isEmpty(data2_str)) {
                    phoneBean.numberSource = 1;
                } else {
                    phoneBean.numberSource = Integer.parseInt(data2_str);
                }

                phoneBean.data3 = cursor.getString(data3_index);
                Logger.info("TelviVexTableOperation",
                        "queryPhoneNumbersWithAvailableType:" + queryType + ", phonenumber: " + phoneBean.phoneNumber);
                // Only live status-0 numbers go on to the minute and text checks; the rest stay
                // out of the result.
                if (phoneBean.status == 0 && !phoneBean.isExpired()
                        && !phoneBean.isExpired()) {
                    // Example for "query_min": limit 100 minus 20 in and 30 out leaves 50, so a
                    // suspended number is added; 0 or less stores 0 and adds nothing.
                    if (queryType.equals("query_min")) {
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
                        // Numbers with a subscription product, the product id
                        // CM_AND_NEWCALLINGPLAN_01, or a trial plan with maxTotalTexts -1 count as
                        // having texts without subtracting use.
                        boolean isSubscription = AndroidPaySubsManager.isSubscription(phoneBean.productId);
                        if (isSubscription
                                || phoneBean.productId.equals("CM_AND_NEWCALLINGPLAN_01")
                                || (AndroidPaySubsManager.isTrialPlan(phoneBean.productId)
                                && phoneBean.maxTotalTexts == -1)) {
                            if (phoneBean.suspendFlag) {
                                query_travelplan.add(phoneBean);
                            }

                        } else {
                            // Other plans need texts left: limit minus incoming and outgoing texts
                            // must be above 0.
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
     * Returns the stored setting for one notification type of a number, or a default when none is
     * stored. An empty number gives null; a null cursor gives an empty info object.
     */
    public static final NotificationInfo queryNotification(String phoneNumber, String alertType) {
        NotificationInfo notificationInfo = new NotificationInfo();
        boolean phoneNumIsNull = (StringUtils.isEmpty(phoneNumber));
        if (phoneNumIsNull) {
            return null;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            cursor = db.query(NOTIFICATION_TABLE_NAME, null, "phoneNumber=? and notification_type=?", new String[]
                    {phoneNumber, alertType}, null, null, null);
            if (null == cursor) {
                return notificationInfo;
            }
            int alertType_Index = cursor.getColumnIndex("notification_type");
            int result_Index = cursor.getColumnIndex("result");
            // With several stored rows for the type, the last one read wins.
            while (cursor.moveToNext()) {
                notificationInfo.type = cursor.getString(alertType_Index);
                notificationInfo.result = cursor.getString(result_Index);
            }
            // No stored setting: fall back to the default for this notification type
            if (cursor.getCount() == 0) {
                // Defaults: "cm:private_sms" and "cm:private_phone" give "0", the ring type
                // "default", the three content types null, the three choice types "0", and any
                // other type "1". These match the ten defaults queryInfoNotifications writes.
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
     * Display name of the first number-table row with this number, of any user; an empty string
     * when there is none, the stored value is null, or the query fails.
     */
    public static String getDisplayName(String phoneNumber) {
        String displayName = "";
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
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
        // Tells whether any stored number of any user has a country code in
        // CallingPlanUtils.planCodes.
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());

        StringBuilder sql = new StringBuilder("select * from ");
        sql.append(TelviVexTable.TABLE_NAME);
        sql.append(" where ");
        sql.append(TelviVexTable.KEY_COUNTRYCODE);
        sql.append("  in ( ");

        // Codes are appended directly into the SQL. Example: codes 1 and 44 give "countryCode  in
        // ( 1 ,44 )". With an empty array the statement stops at "in ( " and rawQuery throws;
        // nothing here catches it.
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
        if (cursor != null && cursor.moveToNext()) {
            hasRow = true;
        }
        DbCloser.close(db, cursor);
        return hasRow;
    }


    // Database operations for private phone numbers, call plans, trade numbers and history.

	public static final PhoneBean findPhoneBean(String userId, String phoneNumber) {
		// Same lookup as getPhoneBean: the first bean for the number, matched without the user id,
		// or the user's first listed number when the number is empty.
		PhoneBean phone = null;
		List<PhoneBean> phones = queryPhoneNumbers(userId, phoneNumber, 0);
		
		if (phones.isEmpty()) {
			phone = null;
		}else if (phones.size() > 0) {
			phone = phones.get(0);
		}
		
		return phone;
	}
	
	/**
	 * Deletes the user's trial-call rows with the plan id inside a transaction; failures are
	 * printed and the rows stay.
	 */
	public static final void deleteTrialCallPlan(String userId,long planId) {
		if (StringUtils.isEmpty(userId)) return;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		
		db.beginTransaction();
		
		try {
			Logger.info("TelviVexTableOperation",userId+", " + "delete plan id," + ": "+planId);
			db.delete("tb_private_trialcall", "userId = ? and planId=?", new String[]{userId,""+planId});
			
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("TelviVexTableOperation", userId+", " + "delete plan id, e:" + e.getMessage());

		} finally {
			db.endTransaction();
			DbCloser.close(db, null);
		}
	}
	
	/**
	 * Sets planId on the user's row of the number; nothing is returned, so callers cannot tell
	 * whether a row matched.
	 */
	public static final void setPhonePlanId(String userId, String phoneNumber,long planId) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) return;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		
		db.beginTransaction();
		
		try {
			Logger.info("TelviVexTableOperation",userId+", " + "update PhoneNumber: "+phoneNumber);
			ContentValues values = new ContentValues();
			values.put("planId", planId);
			db.update("tb_private_number", values, "userId=? and phoneNumber=?", new String[]{userId,phoneNumber});
			
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			DbCloser.close(db, null);
		}
	}
	/**
	 * Stores one plan through insertCallPlans without overwrite, so no end-time reset and no owner
	 * checks run.
	 */
	public static final boolean addCallPlan(String userId, Callplan callPlan) {
		if (StringUtils.isEmpty(userId) || callPlan == null) return false;
		boolean success = false;
		List<Callplan> callPlans = new ArrayList<Callplan>();
		callPlans.add(callPlan);
		success = insertCallPlans(userId, callPlans, false);
		
		return success;
	}
	
	/**
	 * Writes the user's call plans into the trial-call table in one transaction and returns true
	 * only when the rows written equal the number of plans. With overwrite, every stored plan of
	 * the user first gets the -0.6 end-time marker, so plans missing from the new list keep it,
	 * and plans for numbers held by other accounts are skipped.
	 */
	public static final synchronized boolean insertCallPlans(String userId, Collection<Callplan> callPlans, boolean overwrite) {
		if(callPlans ==null)
			Logger.info("TelviVexTableOperation",overwrite+ ", insertCallPlan, userId:" + userId+", approvedPlans == null");
		else 
			Logger.info("TelviVexTableOperation",overwrite+ ", insertCallPlan, userId:" + userId+", approvedPlans:" + callPlans.size());
		if (StringUtils.isEmpty(userId) || callPlans == null) return false;
		boolean success = false;
		long count = 0;
		Set<String> phoneSet = null;
		List<String> pns = null;
		Set<String> phones = null;
		// Snapshots for overwrite, taken before the transaction: the user's own numbers, all
		// stored numbers, and trial numbers of other users.
		if (overwrite) {
			phoneSet = queryPhoneNumberMap(userId).keySet();
			pns = queryAllPhoneNumbers();
			phones = queryTrialPhoneNumbers(userId);
		}
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		db.beginTransaction();
		
		try {
			if (overwrite) {		
				 ContentValues values = new ContentValues();
	                values.put("endTime", -0.6);
	                db.update("tb_private_trialcall", values, "userId=?", new String[]{userId});
			}
			
			for (Callplan callPlan : callPlans) {
				if (overwrite) {
					Logger.info("TelviVexTableOperation", "isAll:"+overwrite + ", userId:" +userId + ", phone.phoneNumber : "+callPlan.phoneNum + ", !phoneMap.containsKey(phone.phoneNumber):" + !phoneSet.contains(callPlan.phoneNum) + ", allPhoneNumbers.contains(phone.phoneNumber):" + pns.contains(callPlan.phoneNum) + ", !notCurUserIdcallPlanSet.contains(callPlan.phoneNum):" + !phones.contains(callPlan.phoneNum));

					// The text "(null)" in phoneNum is treated as an empty number.
					if(!StringUtils.isEmpty(callPlan.phoneNum) && callPlan.phoneNum.equals("(null)")) {
						callPlan.phoneNum = "";
					}
					
					// Skip rule: a plan with a number, or any non-gift plan, is skipped when its
					// number is not among the user's own and is stored for someone in either
					// table. A skipped plan is not counted, so the call returns false.
					if ((!StringUtils.isEmpty(callPlan.phoneNum) || callPlan.giftFlag != 1)
							&& !phoneSet.contains(callPlan.phoneNum) && (
									pns.contains(callPlan.phoneNum)
									|| phones.contains(callPlan.phoneNum)
									)
							) {
						continue;
					}
				}
				
				ContentValues values = new ContentValues();
				values.put(DbCloser.TrialCallColumns.GIFTFLAG, callPlan.giftFlag);
				values.put(DbCloser.TrialCallColumns.SENDER, callPlan.giftSender);
				values.put("planId", callPlan.planId);
				values.put("planType", callPlan.planType);
				
				DeliverRequest deliver = new DeliverRequest();
				// DeliverRequest converts the plan's productId before storing, and the stored plan
				// name comes from DeliverRequest's lookup for that id, falling back to the plan's
				// own name when the lookup is empty.
				String productId = deliver.toProductId(callPlan.productId);
				values.put("productId", productId);
				values.put("phoneNumber", callPlan.phoneNum);
				String planName = deliver.getPlanName(AppSession.getInstance().getContext(), productId);
				if (StringUtils.isEmpty(planName)) {
					planName = callPlan.planName;
				}
				values.put("planName", planName);
				values.put("usedMinutesIn", callPlan.usedMinutesIn);
				values.put("usedMinutesOut", callPlan.usedMinutesOut);
				values.put("maxTotalMinutes", callPlan.maxTotalMinutes);
				values.put("usedTextsIn", callPlan.usedTextsIn);
				values.put("usedTextsOut", callPlan.usedTextsOut);
				values.put("maxTotalTexts", callPlan.maxTotalTexts);
				values.put("expiration", callPlan.expiration);
				values.put("startTime", callPlan.startTime);
				values.put("endTime", callPlan.endTime);
				// Scopes are stored as comma lists: Arrays.toString gives "[1, 44]" and the
				// brackets are removed, leaving "1, 44"; a null array gives "null".
				values.put("callScope", Arrays.toString(callPlan.callScope).replace("[", "").replace("]", ""));
				values.put("textScope", Arrays.toString(callPlan.textScope).replace("[", "").replace("]", ""));
				values.put(DbCloser.TrialCallColumns.SUBSCRIPTION_RECEIPT, callPlan.subscriptionReceipt);
				long c;
				
				// A gift plan without a number is matched by plan id alone, since there is no
				// number to key on.
				if (callPlan.giftFlag == 1 && StringUtils.isEmpty(callPlan.phoneNum)) {
					boolean t = hasTrialCallForPlan(callPlan.planId+"");
					Logger.info("TelviVexTableOperation", "local has giftPlanid:"+callPlan.planId+", result:"+t);
					// When the plan id already exists locally, only an update is tried; an update
					// that changes nothing is logged and not counted.
					if (t) {
						c = db.update("tb_private_trialcall", values,
								"planId = ? ",
								new String[] { callPlan.planId +"" });

						if (c <= 0) {
							Logger.info("TelviVexTableOperation", "callPlan update:planId:"+callPlan.planId+", userId:" + userId + ",  update fail");
						}else {
							Logger.info("TelviVexTableOperation", "callPlan update:planId:"+callPlan.planId+", userId:" + userId + ",  update ok");
							count += c;
						}
					}else {
						// A new numberless gift is stored for the given user when the session user
						// is the sender; otherwise under the local user id CallLogHelper returns
						// for the sender, or the given user when that is -1.
						long gifter = callPlan.giftSender;
						if (gifter == AppSession.getInstance().getUserId()) {
							values.put("userId", userId);
						}else {
							int giuser = CallLogHelper
									.getLocalUserId(gifter,AppSession.getInstance().getContext());
							
							if (giuser != -1) {
								values.put("userId", giuser+"");
							}else {
								values.put("userId", userId);
							}
						}
						
						// The update by plan id can touch several rows, each added to count, so
						// count may exceed the number of plans; with none changed the row is
						// inserted.
						c = db.update("tb_private_trialcall", values,
								"planId = ? ",
								new String[] { callPlan.planId +"" });

						if (c <= 0) {
							Logger.info("TelviVexTableOperation", "callPlan update:planId:"+callPlan.planId+", userId:" + userId + ",  result "+c+" , so need insert");
							long c1 = db.insert("tb_private_trialcall", null, values) == -1 ? 0 : 1;
							count += c1;
						}else {
							Logger.info("TelviVexTableOperation", "callPlan update:planId:"+callPlan.planId+", userId:" + userId + ",  update ok");
							count += c;
						}
					}
				} else {
					// Regular plans are keyed by user and number: update first, insert when
					// nothing matched.
					values.put("userId", userId);
					c = db.update("tb_private_trialcall", values, "userId = ? and phoneNumber = ? ", new String[]{userId,callPlan.phoneNum});
					if (c <= 0) {
						Logger.info("TelviVexTableOperation", "callPlan update:planId:"+callPlan.planId+", userId:" + userId + ",  result "+c+" , so need insert eT:"+callPlan.endTime+" "+callPlan.phoneNum);
						long insert = db.insert("tb_private_trialcall", null, values) == -1 ? 0 : 1;
						count += insert;
					} else {
						Logger.info("TelviVexTableOperation", "callPlan update:planId:"+callPlan.planId+", userId:" + userId + ",  update ok  eT:"+callPlan.endTime+" "+callPlan.phoneNum);
						count += c;
					}	
				}
			}
			
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			DbCloser.close(db, null);
		}
		
		// Example: two plans, one skipped, give count 1 and false even though the other was
		// committed.
		if (count == callPlans.size()) {
			success = true;
		}
		return success;
	}

	/**
	 * Decides whether a number can be used: null, or a non-primary number with expireTime at or
	 * below 0, is not active; the user must have a number with status 0, 1 or 2; and for a primary
	 * number findUnboundPhone must find a live non-primary status-0 number.
	 */
	public static final boolean isPhoneActive (String userId, PhoneBean phone) {
		// The -0.5 and -0.6 markers truncate to 0 under the long cast, so non-primary numbers
		// carrying them count as not active.
		if (phone == null || (!phone.primaryFlag && (long)phone.expireTime <= 0l)) {
			return false;
		}
		
		int count = countPhoneNumbers(userId);
		
		if(count <= 0) {
			return false;
		}
		
		if ((phone != null && phone.primaryFlag)) {
			PhoneBean phoneN = findUnboundPhone(userId);
			if (phoneN == null) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Updates a number's display settings and primary flag in one transaction. A primary item
	 * clears the user's other primary flags first; a non-primary item with needFindUnoundPhone
	 * promotes the first unbound number to primary instead and returns false when there is none.
	 * True when the number's own row was updated.
	 */
	public static final boolean savePhoneNumber(String userId, PrivatePhoneItemOfMine phoneItem,boolean needFindUnoundPhone) {
		if (StringUtils.isEmpty(userId) || phoneItem == null) return false;
		boolean success = false;
		int count = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		db.beginTransaction();
		
		try {
			ContentValues values = new ContentValues();
			if (phoneItem.primaryFlag) {
				//get current primary phoneNumber, and set it's primaryFlag = false
				values.put("primaryFlag", 0);
				db.update("tb_private_number", values, "userId=? and primaryFlag=?", new String[] {userId, String.valueOf(1)});
			}//unbind phone set primaryFlag 1;
			else if(needFindUnoundPhone) {
				PhoneBean unboundPhone = findUnboundPhone(userId);
				
				if (unboundPhone == null) {
					// Returning here skips setTransactionSuccessful, so endTransaction in the
					// finally block rolls back and nothing is written.
					return false;
				}
				
				values.clear();
				values.put("primaryFlag", 1);
				db.update("tb_private_number", values, "userId=? and phoneNumber=?", new String[] {userId, unboundPhone.phoneNumber});
				
			}
		
			// values is reused after clearing, so the earlier primary-flag entry does not carry
			// into this update.
			values.clear();
			values.put("displayName", phoneItem.displayName);
			values.put("primaryFlag", phoneItem.primaryFlag ? 1 : 0);
			values.put("silentFlag", phoneItem.silentFlag ? 1 : 0);
			values.put("suspendFlag", phoneItem.suspendFlag ? 1 : 0);
			values.put("callForwardFlag", phoneItem.callForwardFlag ? 1 : 0);
			values.put("forwardNumber", phoneItem.forwardNumber);
			// count holds only the rows changed by this last update, so the result does not
			// reflect the primary-flag updates before it.
			count += db.update("tb_private_number", values, "userId=? and phoneNumber=?", new String[] {userId, phoneItem.phoneNumber});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			DbCloser.close(db, null);
		}
		
		if (count > 0) {
			success = true;
		}
		return success;
	}
	
	/**
	 * Resets getNumberTime and readFlag to 0 on the user's number that owns the trade number in
	 * tb_private_tradeno. Negative trade numbers and an empty userId return false; a soft-deleted
	 * trade row still matches.
	 */
	public static final boolean updateGetNumberTimeByTradeNo(String userId, long tradeNo) {
		if (StringUtils.isEmpty(userId) || tradeNo < 0) return false;
		String phoneNumber = null;
		Cursor cursor = null;
		SQLiteDatabase queryDb = getWritableDb(AppSession.getInstance().getContext());
		try {
			cursor = queryDb.query("tb_private_tradeno", null, "userId=? and tradeno=?", new String[] {userId,String.valueOf(tradeNo)}, null, null, null);
			
			if (cursor == null) {
				return false;
			}
			if (cursor.moveToFirst()) {
				phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbCloser.close(queryDb, cursor);
		}
		Logger.info("TelviVexTableOperation", userId + ", " + "updatePhoneNumberGetTimeByTradeNo, phoneNumber:" + phoneNumber);
		boolean success = false;
		int c = 0;
		// The second step runs only when a number was found; without one the result is false.
		if (!StringUtils.isEmpty(phoneNumber)) {
			SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
			
			try {
				 ContentValues values = new ContentValues();
			     values.put("getNumberTime", 0);
			     values.put("readFlag", 0);
			     c = db.update("tb_private_number", values, "userId=? and phoneNumber=?",
			                new String[]{userId, phoneNumber});
			} catch (Exception e) {
				e.printStackTrace();
				
			} finally {
				DbCloser.close(db, cursor);
			}
		}
		
		Logger.info("TelviVexTableOperation", userId + ", " + "updatePhoneNumberGetTimeByTradeNo, result:" + (c > 0));
		if (c > 0) {
			success = true;
		}
		return success;
	}
	
	/**
	 * Removes all of the user's rows from the number table only; trial plans and trade rows
	 * remain.
	 */
	public static final boolean deletePhoneNumbers(String userId) {
		if (StringUtils.isEmpty(userId))
			return false;
		int c = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		
		try {
			c = db.delete("tb_private_number", "userId=?", new String[] {userId});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbCloser.close(db, null);
		}
		return c > 0;
	}
	
	/**
	 * Hard-deletes every row of tb_private_tradeno for all users.
	 */
	public static final boolean deleteAllTradeNos() {
		int c = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		
		try {
			c = db.delete("tb_private_tradeno", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbCloser.close(db, null);
		}
		return c > 0;
	}

	/**
	 * Moves the number bought with a trade to a new status. The number is found from the trade
	 * data by queryPhoneNumberByTradeNo, with flag acting as payWay, then loaded with
	 * findPhoneBean. Returns false for an empty userId, no number, no bean, or status 5 or 1 when
	 * the bean's serverFlag is 0; otherwise true when the update changed a row.
	 */
	public static final boolean updatePhoneStatus(String userId, long tradeNo, int newStatus, int plainId,String couponId,String productId,String paymentId,int flag) {
		if (StringUtils.isEmpty(userId)) return false;
		int c = 0;
		String tradePhoneNumber = queryPhoneNumberByTradeNo(userId, tradeNo,productId,paymentId,flag);
		if (StringUtils.isEmpty(tradePhoneNumber)) return false;
		PhoneBean phone = findPhoneBean(userId, tradePhoneNumber);
		Logger.info("TelviVexTableOperation", newStatus + ", " + "phone == null:" + (phone == null));
		if (phone == null) return false;
		
		if (phone.serverFlag == 0 && (newStatus == 5 || newStatus == 1)) {
			return false;
		}
			
			// Status 0 triggers the gateway request before the write, as in updatePhoneNumber.
			if (newStatus == 0) {
				Vector<String> phoneList = new Vector<String>();
				phoneList.add(phone.getGatewayNumber());
				Jucore.getInstance().getVirtualNumberInst().GetSMSGateway(0L, 100, phoneList);
			}
			
			SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		
			try {
				ContentValues values = new ContentValues();
		        values.put("status", newStatus);
		        values.put("couponId", couponId);
		        // These conditions mirror updatePhoneNumber but read the loaded bean's
		        // getNumberTime and expireTime rather than caller values.
		        if (phone.getNumberTime > 0) {
		        	values.put("getNumberTime", System.currentTimeMillis());
				}
		        if (plainId > 0) {
		            values.put("planId", plainId);
		        }
		        if ((long)phone.expireTime <= 0l) {
		        	values.put("suspendFlag", 0);
				}
		        // The update is keyed by the number alone, so rows of the number for every user
		        // receive the new status.
		        c += db.update("tb_private_number", values, "phoneNumber=?", new String[]{phone.phoneNumber});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DbCloser.close(db, null);
			}
			
		Logger.info("TelviVexTableOperation", "updatePhoneNumber==userId:"+userId+", phonenumber:"+phone.phoneNumber+", status:"+newStatus+",getdatetime:"+phone.getNumberTime);
		
		return c > 0;
	}
	
	/**
	 * Copies the list for the number into a new ArrayList that the caller owns.
	 */
	public static ArrayList<PhoneBean> getPhoneBeans(
			String userId, String phoneNumber) {
		return new ArrayList<PhoneBean>(queryPhoneNumbers(userId, phoneNumber, 0));
	}
	
	/**
	 * Sets productId on the user's trial-call row of the number without a transaction; true when a
	 * row changed.
	 */
	public static final boolean updateTrialCallProductId(String userId,String phoneNumber, String productId) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) return false;
		
		boolean success = false;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		
		try {
			ContentValues values = new ContentValues();
			values.put("productId", productId);
			int count = db.update("tb_private_trialcall", values, "userId=? and phoneNumber=?", new String[]{userId,phoneNumber});
			if (count > 0) success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbCloser.close(db, null);
		}
		
		return success;
	}
	
	/**
	 * Removes the user's call history rows; true when any were deleted.
	 */
	public static final boolean deletePrivateHistory(String userId) {
		Logger.info("TelviVexTableOperation", "deleteHistory22, userId:"+userId);
		if (StringUtils.isEmpty(userId)) return false;
		int count = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		
		try {
			count += db.delete("tb_private_history", "userId=?", new String[] {userId});
			
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("TelviVexTableOperation", "deleteHistory22, e:"+e.getMessage());
		} finally {
			DbCloser.close(db, null);
		}
		
		return count > 0;
	}
	
	/** Records one call of the user's call history. */
	public static final void saveCallHistory(String userId, HistoryBean call) {
		// Inserts one history row. A null call throws before the insert, and failures propagate
		// because there is no catch, while the finally block still releases the handle.
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		try {
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("phoneNumber", call.phoneNumber);
			values.put("countryCode", call.countryCode);
			values.put("displayName", call.displayName);
			values.put("localNumber", call.localNumber);
			// incoming is stored as 1 or 0; queryCallHistory treats only 1 as incoming.
			values.put("incoming", call.incoming ? 1 : 0);
			values.put("time", call.time);
			values.put("duration", call.duration);
			db.insert("tb_private_history", null, values);
		} finally {
			DbCloser.close(db, null);
		}
	}

	/** The user's call history, the latest call first. */
	public static final List<HistoryBean> queryCallHistory(String userId) {
		List<HistoryBean> calls = new ArrayList<HistoryBean>();
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		Cursor cursor = null;
		try {
			// Calls with the same time show the later inserted row first through the _id DESC
			// tie-break.
			cursor = db.query("tb_private_history", null, "userId=?", new String[] {userId}, null, null, "time DESC, _id DESC");
			while (cursor.moveToNext()) {
				HistoryBean call = new HistoryBean();
				call.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
				call.countryCode = cursor.getInt(cursor.getColumnIndex("countryCode"));
				call.displayName = cursor.getString(cursor.getColumnIndex("displayName"));
				call.localNumber = cursor.getString(cursor.getColumnIndex("localNumber"));
				call.incoming = cursor.getInt(cursor.getColumnIndex("incoming")) == 1;
				call.time = cursor.getLong(cursor.getColumnIndex("time"));
				call.duration = cursor.getLong(cursor.getColumnIndex("duration"));
				calls.add(call);
			}
		} finally {
			DbCloser.close(db, cursor);
		}
		return calls;
	}

	/**
	 * Finds the first unused default name by formatting private_displayname with the count of
	 * existing names and counting upward. Example: three names where the format with 3 is taken
	 * but 4 is not gives the format with 4.
	 */
	public static final String generateDisplayName(Resources resources, List<String> displayNames) {
		int numberCount = displayNames.size();
		String displayName = resources.getString(R.string.private_displayname, numberCount);
		while (displayNames.contains(displayName)) {
			numberCount++;
			displayName = resources.getString(R.string.private_displayname, numberCount);
		}
		return displayName;
	}
	
	/**
	 * Soft-deletes trade rows by product and payment id across all users by setting is_delete 1;
	 * empty ids give false.
	 */
	public static final boolean deleteTradeNoByProduct(String productId,String paymentId){ 
		Logger.info("TelviVexTableOperation", "deleteTradeNo222, productId:"+productId+", paymentId:"+paymentId);

		if (StringUtils.isEmpty(productId) || StringUtils.isEmpty(paymentId)) return false;
	    SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
	   long c = 0;
	   try {
	        ContentValues values = new ContentValues();
	        values.put("is_delete", 1);
	        c = db.update("tb_private_tradeno", values, "productId=? and paymentId=?", new String[]{productId,paymentId});
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	Logger.error("TelviVexTableOperation", "deleteTradeNo111, e:"+e.getMessage());

	    } finally {
	    	DbCloser.close(db, null);
	    }

	    Logger.info("TelviVexTableOperation", "deleteTradeNo333, count:"+c);

	    return c > 0;
	}


    /**
     * Builds the list for one number, or for the user by delegating to queryPhoneNumbers2 when the
     * number is empty. With a number, rows are matched on the number alone, joined with that
     * number's trial plan, and grouped by selectedTab, with remaining minutes and texts filled for
     * live status-0 numbers.
     */
    public static final List<PhoneBean> queryPhoneNumbers(String userId, String phoneNumber, int selectedTab) {
        if (StringUtils.isEmpty(phoneNumber)) return queryPhoneNumbers2(userId, selectedTab);
        final List<PhoneBean> allPhones = new ArrayList<PhoneBean>();
        // userId is only checked for emptiness here; the number-based query below binds only the
        // number.
        if (StringUtils.isEmpty(userId)) return allPhones;
        final List<PhoneBean> purchasedNotExpired = new ArrayList<PhoneBean>();
        final List<PhoneBean> freeNumbers = new ArrayList<PhoneBean>();
        final List<PhoneBean> purchasedDestroyOrExpired = new ArrayList<PhoneBean>();

        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            String queryString;
            if (!StringUtils.isEmpty(phoneNumber)) {
                Logger.debug("TelviVexTableOperation", "queryPhoneNumbers, phoneNumber:" + phoneNumber + ", userId::" + userId);
                // Both placeholders take the number: one for the plan subquery, one for the number
                // table; the plan subquery is not limited by user, so a plan row of any user
                // joins.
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
                int oneTimeStamp = String.valueOf(currentClientTime).length();
                while (cursor.moveToNext()) {
                    PhoneBean phoneBean = new PhoneBean();
                    phoneBean.countryCode = cursor.getInt(countryCodeIndex);
                    phoneBean.areaCode = cursor.getInt(areaCodeIndex);
                    phoneBean.phoneNumber = cursor.getString(phoneNumberIndex);
                    phoneBean.payType = cursor.getInt(payTypeIndex);
                    phoneBean.gainTime = cursor.getLong(gainTimeIndex);
                    phoneBean.payTime = cursor.getLong(payTimeIndex);
                    // Markers: -0.6 is kept and 0, also a missing plan, becomes -0.5; other values
                    // are scaled to milliseconds, with endTime keeping the absolute time and
                    // expireTime the time left.
                    double d = cursor.getDouble(endTimeIndex);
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
                            d = oneExpireTime * Math.pow(10, oneTimeStamp - oneLength);
                            oneExpireTime = (long) d;
                        }
                        phoneBean.expireTime = (double) (oneExpireTime - currentClientTime);
                        phoneBean.endTime = (long) oneExpireTime;
                    }
                    phoneBean.rewardTime = cursor.getLong(rewardTimeIndex);
                    phoneBean.displayName = cursor.getString(displayNameIndex);
                    phoneBean.primaryFlag = cursor.getInt(primaryFlagIndex) == 1 ? true : false;
                    phoneBean.silentFlag = cursor.getInt(silentFlagIndex) == 1 ? true : false;
                    phoneBean.suspendFlag = cursor.getInt(suspendFlagIndex) == 1 ? true : false;
                    phoneBean.callForwardFlag = cursor.getInt(callForwardFlagIndex) == 1 ? true : false;
                    phoneBean.forwardNumber = cursor.getString(forwardNumberIndex);
                    phoneBean.forwardCountryCode = cursor.getInt(forwardCountryCodeIndex);
                    phoneBean.forwardDestCode = cursor.getInt(forwardDestCodeIndex);
                    phoneBean.defaultGreetings = cursor.getInt(defaultGreetingsIndex);
                    phoneBean.voicemailStatus = cursor.getInt(voicemailStatusIndex);
                    phoneBean.voicemailExpireTime = cursor.getLong(voicemailExpireTimeIndex);
                    phoneBean.useVoicemail = cursor.getInt(useVoicemailIndex);
                    phoneBean.voicemailId = cursor.getString(data4Index);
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
                    phoneBean.planId = cursor.getInt(planIdIndex);
                    phoneBean.readFlag = cursor.getInt(readFlagIndex);
                    phoneBean.planId = cursor.getInt(planIdIndex);
                    phoneBean.data1 = cursor.getInt(data1Index) == 1 ? true : false;
                    phoneBean.providerId = cursor.getInt(data5Index);
                    phoneBean.packageServiceId = cursor.getString(data6Index);
                    phoneBean.maxTotalTexts = cursor.getInt(maxTotalTextsIndex);
                    phoneBean.expiration = cursor.getInt(expirationIndex);
                    String temp = cursor.getString(data2Index);
                    if (StringUtils.isEmpty(temp)) {
                        phoneBean.numberSource = 1;
                    } else {
                        phoneBean.numberSource = Integer.parseInt(temp);
                    }
                    phoneBean.data3 = cursor.getString(data3Index);
                    // blockMode's index is looked up again for each row.
                    phoneBean.blockMode = cursor.getInt(cursor.getColumnIndex("blockMode"));
                    // Status-0 routing: expired non-primary numbers go to freeNumbers for tabs 0
                    // and 2; tab 1 keeps only live numbers with remaining counts; any other
                    // non-zero tab keeps the rest; tab 0 keeps live numbers with counts and puts
                    // an expired primary number among freeNumbers.
                    if (phoneBean.status == 0) {
                        if (!phoneBean.primaryFlag && phoneBean.isExpired()) {
                            if (selectedTab == 0 || selectedTab == 2) {
                                freeNumbers.add(phoneBean);
                            }
                        } else if (selectedTab == 1) {
                            if (!phoneBean.isExpired()) {
                                // Remaining counts come from the joined plan, limit minus incoming
                                // and outgoing use floored at 0; a number without a plan reads 0
                                // everywhere and gets 0 left.
                                int mins = (int) (cursor.getInt(maxTotalMinutesIndex));
                                int usedMin1 = (int) (cursor.getInt(usedMinutesInIndex));
                                int usedMin2 = (int) (cursor.getInt(usedMinutesOutIndex));
                                phoneBean.remainingMinutes = mins - usedMin1 - usedMin2;
                                if (phoneBean.remainingMinutes < 0) phoneBean.remainingMinutes = 0;
                                mins = (int) (cursor.getInt(maxTotalTextsIndex));
                                int usedText1 = (int) (cursor.getInt(usedTextsInIndex));
                                int usedText2 = (int) (cursor.getInt(usedTextsOutIndex));
                                phoneBean.remainingTexts = mins - usedText1 - usedText2;
                                if (phoneBean.remainingTexts < 0) phoneBean.remainingTexts = 0;
                                allPhones.add(phoneBean);
                            }
                        } else if (selectedTab != 0) {
                            allPhones.add(phoneBean);
                        } else if (!phoneBean.isExpired()) {
                            int mins = (int) (cursor.getInt(maxTotalMinutesIndex));
                            int usedMin1 = (int) (cursor.getInt(usedMinutesInIndex));
                            int usedMin2 = (int) (cursor.getInt(usedMinutesOutIndex));
                            phoneBean.remainingMinutes = mins - usedMin1 - usedMin2;
                            if (phoneBean.remainingMinutes < 0) phoneBean.remainingMinutes = 0;
                            mins = (int) (cursor.getInt(maxTotalTextsIndex));
                            int usedText1 = (int) (cursor.getInt(usedTextsInIndex));
                            int usedText2 = (int) (cursor.getInt(usedTextsOutIndex));
                            phoneBean.remainingTexts = mins - usedText1 - usedText2;
                            if (phoneBean.remainingTexts < 0) phoneBean.remainingTexts = 0;
                            allPhones.add(phoneBean);
                        } else if (phoneBean.status == 0 && phoneBean.primaryFlag) {
                            freeNumbers.add(phoneBean);
                        }
                    } else if (selectedTab == 0) {
                        // Non-zero statuses are kept only on tab 0: status 4 goes to
                        // purchasedDestroyOrExpired, the others to purchasedNotExpired; other tabs
                        // drop them.
                        if (phoneBean.status != 4) {
                            purchasedNotExpired.add(phoneBean);
                        } else {
                            purchasedDestroyOrExpired.add(phoneBean);
                            continue;
                        }
                    }
                    Logger.debug("TelviVexTableOperation", userId + ", phonenumber==: " + phoneBean.phoneNumber + ", planid:" + phoneBean.planId + ", expireTime:" + phoneBean.expireTime + ", productId:" + phoneBean.productId + ", remainText:" + phoneBean.remainingTexts + ", remainMins:" + phoneBean.remainingMinutes + ", phoneStatus:" + phoneBean.status + " ac:" + phoneBean.areaCode + " psi:" + phoneBean.packageServiceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "queryPhoneNumbers, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }

        // Primary bean aside, the others sorted by the pinyin of their names, primary back in
        // front. getPinyin is called outside any try here, so its exception reaches the caller.
        ActivityChecks.sortPrimaryFirst(allPhones);
        if (!allPhones.isEmpty()) {
            PhoneBean firstPhone = allPhones.get(0);
            if (firstPhone.primaryFlag) {
                allPhones.remove(0);
            }
            for (PhoneBean phoneBean : allPhones) {
                phoneBean.setPinyin(ActivityChecks.getPinyin(phoneBean.displayName));
            }
            ActivityChecks.sortByName(allPhones);
            if (firstPhone.primaryFlag) {
                allPhones.add(0, firstPhone);
            }
        }
        // Tail order: freeNumbers, then purchasedNotExpired sorted by status, then
        // purchasedDestroyOrExpired.
        allPhones.addAll(freeNumbers);
        ActivityChecks.sortByStatus(purchasedNotExpired);
        allPhones.addAll(purchasedNotExpired);
        allPhones.addAll(purchasedDestroyOrExpired);
        purchasedNotExpired.clear();
        freeNumbers.clear();
        purchasedDestroyOrExpired.clear();
        Logger.debug("TelviVexTableOperation", "phones.size:" + allPhones.size());
        return allPhones;
    }

    /**
     * Hard-deletes the whole number table for all users.
     */
    public static final boolean deleteAllPhoneNumbers() {
        int deleteCount = 0;
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        try {
            String sql = "tb_private_number";
            deleteCount = deleteCount + (int) (db.delete(sql, null, null));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbCloser.close(db, null);
        }
        return deleteCount > 0 ? true : false;
    }


    /**
     * Number-keyed list like queryPhoneNumbers(userId, phoneNumber, selectedTab), also matched on
     * the number alone, with storedExpireTime filled. An empty number hands over to the
     * two-argument queryPhoneNumbers; an empty userId gives an empty list. hasAvailablePlan reads
     * its first bean with type 1.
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

        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());

        Cursor cursor = null;
        try {

            String sql = "select * from tb_private_number pn LEFT JOIN (select productId, endTime, usedMinutesIn, usedMinutesOut, maxTotalMinutes, usedTextsIn, usedTextsOut, maxTotalTexts, phoneNumber phoneNum from tb_private_trialcall where  phonenum=?) pt ON pn.phoneNumber=pt.phoneNum where pn.phoneNumber=?";

            if (StringUtils.isEmpty(phoneNumber)) {
                sql = "select * from tb_private_number pn LEFT JOIN (select productId, endTime, usedMinutesIn, usedMinutesOut, maxTotalMinutes, usedTextsIn, usedTextsOut, maxTotalTexts, phoneNumber phoneNum from tb_private_trialcall where userId=? and phonenum in (select phoneNumber from tb_private_number where userId=?)) pt ON pn.phoneNumber=pt.phoneNum where pn.userId=? order by pn._id asc";
            }

            Logger.info("TelviVexTableOperation", "queryPhoneNumbers, phoneNumber:" + phoneNumber + ", userId:" + userId);
            cursor = !StringUtils.isEmpty(phoneNumber) ? db.rawQuery(sql, new String[]{phoneNumber, phoneNumber})
                    : db.rawQuery(sql, new String[]{userId, userId, userId});

            if (cursor == null) {
                Logger.info("TelviVexTableOperation", "cursor == null : true");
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
            int nowLen = String.valueOf(now).length();

            while (cursor.moveToNext()) {

                PhoneBean phoneBean = new PhoneBean();
                phoneBean.countryCode = cursor.getInt(countryCodeColumn);
                phoneBean.areaCode = cursor.getInt(areaCodeColumn);
                phoneBean.phoneNumber = cursor.getString(phoneNumberColumn);
                phoneBean.payType = cursor.getInt(payTypeColumn);
                phoneBean.gainTime = cursor.getLong(gainTimeColumn);
                phoneBean.payTime = cursor.getLong(payTimeColumn);
                // Markers as elsewhere: -0.6 is kept and 0 or a missing plan gives -0.5; other
                // values are scaled to milliseconds, with endTime keeping the absolute time.
                double e = cursor.getDouble(endTimeColumn);
                if (e == -0.6) {
                    phoneBean.expireTime = -0.6;
                } else if (e == 0) {
                    phoneBean.expireTime = -0.5;
                } else {
                    long temp = (long) e;
                    int templen = String.valueOf(temp).length();
                    // scale a shorter stored time (e.g. seconds) up to the digit count of the current millis
                    if (templen < nowLen) {
                        temp *= Math.pow(10, nowLen - templen);
                    }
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
                phoneBean.data1 = cursor.getInt(data1Column) == 1;
                phoneBean.storedExpireTime = cursor.getLong(expireTimeColumn);

                phoneBean.providerId = cursor.getInt(data5Column);
                phoneBean.packageServiceId = cursor.getString(data6Column);
                String need = cursor.getString(data2Column);
                if(StringUtils.isEmpty(need)){
                    phoneBean.numberSource = 1;
                }else{
                    phoneBean.numberSource = Integer.parseInt(need);
                }
                phoneBean.data3 = cursor.getString(data3Column);

                // Status-0 routing: expired non-primary numbers go to phoneBeansExpired for types
                // 0 and 2; type 1 keeps live numbers with counts; any other non-zero type keeps
                // the rest; type 0 keeps live numbers with counts and sends expired primary ones
                // to phoneBeansExpired.
                if (phoneBean.status == 0) {
                    if (!phoneBean.primaryFlag && phoneBean.isExpired()) {
                        if (phoneNumberType == 0 || phoneNumberType == 2) {
                            phoneBeansExpired.add(phoneBean);
                        }
                    } else if (phoneNumberType == 1) {
                        if (!phoneBean.isExpired()) {
                            phoneBean.remainingMinutes = cursor.getInt(trialMaxTotalMinutesColumn)
                                    - cursor.getInt(trialUsedMinutesInColumn)
                                    - cursor.getInt(trialUsedMinutesOutColumn);
                            if (phoneBean.remainingMinutes < 0) {
                                phoneBean.remainingMinutes = 0;
                            }
                            phoneBean.remainingTexts = cursor.getInt(trialMaxTotalTextColumn)
                                    - cursor.getInt(trialUsedTextsInColumn)
                                    - cursor.getInt(trialUsedTextsOutColumn);
                            if (phoneBean.remainingTexts < 0) {
                                phoneBean.remainingTexts = 0;
                            }
                            phoneBeans.add(phoneBean);
                        }
                    } else if (phoneNumberType != 0) {
                        phoneBeans.add(phoneBean);
                    } else if (!phoneBean.isExpired()) {
                        phoneBean.remainingMinutes = cursor.getInt(trialMaxTotalMinutesColumn)
                                - cursor.getInt(trialUsedMinutesInColumn)
                                - cursor.getInt(trialUsedMinutesOutColumn);
                        if (phoneBean.remainingMinutes < 0) {
                            phoneBean.remainingMinutes = 0;
                        }
                        phoneBean.remainingTexts = cursor.getInt(trialMaxTotalTextColumn)
                                - cursor.getInt(trialUsedTextsInColumn)
                                - cursor.getInt(trialUsedTextsOutColumn);
                        if (phoneBean.remainingTexts < 0) {
                            phoneBean.remainingTexts = 0;
                        }
                        phoneBeans.add(phoneBean);
                    } else {
                        phoneBeansExpired.add(phoneBean);
                    }
                } else if (phoneNumberType == 0) {
                    // Other statuses matter only for type 0: status 4 goes to phoneBeansNoEnable
                    // and the others to phoneBeansUntreated.
                    if (phoneBean.status != 4) {
                        phoneBeansUntreated.add(phoneBean);
                    } else {
                        phoneBeansNoEnable.add(phoneBean);
                        continue;
                    }
                }

                Logger.info("TelviVexTableOperation", userId
                        + ", phonenumber==: " + phoneBean.phoneNumber + ", planid:"
                        + phoneBean.planId + ", expireTime:"
                        + phoneBean.expireTime +
                        ", productId:" + phoneBean.productId +
                        ", remainText:" + phoneBean.remainingTexts + ", remainMins:"
                        + phoneBean.remainingMinutes+", phoneStatus:" + phoneBean.status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation", "queryPhoneNumbers, e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }

        // Primary first, then name order by pinyin, with the primary bean restored at index 0.
        ActivityChecks.sortPrimaryFirst(phoneBeans);

        if (!phoneBeans.isEmpty()) {
            PhoneBean primary = phoneBeans.get(0);
            if (primary.primaryFlag) {
                phoneBeans.remove(0);
            }
            // by default, the list of phone numbers are sorted by display name.
            for (PhoneBean d : phoneBeans) {
                String displayName = d.displayName;
                d.setPinyin(ActivityChecks.getPinyin(displayName));
            }
            ActivityChecks.sortByName(phoneBeans);
            if (primary.primaryFlag) {
                phoneBeans.add(0, primary);
            }
        }

        // Result order: main list, expired numbers, untreated numbers sorted by status, then
        // status-4 rows.
        List<PhoneBean> allList = new ArrayList<>(phoneBeans);
        allList.addAll(phoneBeansExpired);
        ActivityChecks.sortByStatus(phoneBeansUntreated);
        allList.addAll(phoneBeansUntreated);
        allList.addAll(phoneBeansNoEnable);
        phoneBeansUntreated.clear();
        phoneBeansExpired.clear();
        phoneBeansNoEnable.clear();
        Logger.info("TelviVexTableOperation", "phones.size:" + allList.size());
        return allList;
    }


	// 判断当前用户支付购买的号码是否存在
	public static final String queryPhoneNumberByTradeNo(String phoneNumber, long tradeNo, String productId, String paymentId, int payWay)
	{
		// Finds the number bought with a purchase. payWay 1 looks up the trade number, payWay 2 or
		// 5 the product and payment ids, first in the number table and then in tb_private_tradeno,
		// including soft-deleted rows. Any other payWay, or no match, gives null.
		Logger.info("TelviVexTableOperation", "queryPhoneNumberByTradeNo===" + ", tradeNo:" + tradeNo + ", productId:" + productId + ", paymentId:"
		        + paymentId + ", payWay:" + payWay);
		Cursor cursor = null;
		String phoneNumTemp = null;
		
		if (payWay == 1)
		{
			SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
			try
			{
				// The number table is searched across all users by trade number; the first row
				// wins.
				cursor = db.query("tb_private_number", null, "tradeNo=?", new String[] { String.valueOf(tradeNo) }, null, null, null);
				if (cursor != null && cursor.moveToFirst())
				{
					int phoneNumberCol = cursor.getColumnIndex("phoneNumber");
					phoneNumTemp = cursor.getString(phoneNumberCol);
					Logger.info("TelviVexTableOperation", "queryPhoneNumberByTradeNo23, phoneNumber:" + phoneNumTemp);
				}
			}catch (Exception e){
				e.printStackTrace();
				Logger.error("TelviVexTableOperation", "queryPhoneNumberByTradeNo23, e:" + e.getMessage());
			}finally{
				DbCloser.close(db, cursor);
			}
			
			// The trade table is consulted only when the number table gave nothing or an empty
			// number.
			if(StringUtils.isEmpty(phoneNumTemp)){
				db = getWritableDb(AppSession.getInstance().getContext());
				try {
					cursor = db.query("tb_private_tradeno", null, "tradeno=?", new String[]{String.valueOf(tradeNo)}, null, null, null);
					if(cursor != null && cursor.moveToFirst()){
						int phoneNumberCol = cursor.getColumnIndex("phone_number");
						phoneNumTemp = cursor.getString(phoneNumberCol);
						Logger.info("TelviVexTableOperation", "queryPhoneNumberByTradeNo23, phoneNumber:" + phoneNumTemp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error("TelviVexTableOperation", "queryPhoneNumberByTradeNo23, e:" + e.getMessage());
				}finally{
					DbCloser.close(db, cursor);
				}
			}
		}else if(payWay == 2 || payWay == 5){
			SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
			try{
				cursor = db.query("tb_private_number",null,"productId=? and paymentId=?",new String[]{productId,paymentId},null,null,null);
				if(cursor != null && cursor.moveToFirst()){
					int phoneNumberCol = cursor.getColumnIndex("phoneNumber");
					phoneNumTemp = cursor.getString(phoneNumberCol);
					Logger.info("TelviVexTableOperation", "queryPhoneNumberByTradeNo21, phoneNumber:" + phoneNumTemp);
				}
			}catch (Exception e){
				e.printStackTrace();
				Logger.error("TelviVexTableOperation", "queryPhoneNumberByTradeNo21, e:" + e.getMessage());
			}finally{
				DbCloser.close(db, cursor);
			}
			
			if(StringUtils.isEmpty(phoneNumTemp)){
				db = getWritableDb(AppSession.getInstance().getContext());
				try{
					cursor = db.query("tb_private_tradeno",null,"productId=? and paymentId=?",new String[]{productId,paymentId},null,null,null);
					if(cursor != null && cursor.moveToFirst()){
						int phoneNumberCol = cursor.getColumnIndex("phone_number");
						phoneNumTemp = cursor.getString(phoneNumberCol);
						Logger.info("TelviVexTableOperation", "queryPhoneNumberByTradeNo22, phoneNumber:" + phoneNumTemp);
					}
				}catch (Exception e){
					e.printStackTrace();
					Logger.error("TelviVexTableOperation", "queryPhoneNumberByTradeNo22, e:" + e.getMessage());
				}finally{
					DbCloser.close(db, cursor);
				}
			}
		}
		return phoneNumTemp;
	}

	// 添加推送通知记录
	public final static boolean saveNotifications(String phoneNum, ArrayList<NotificationInfo> infoList)
	{
		// Stores each notification setting for the key, replacing any earlier row of the same
		// type, in one transaction. True only when every insert gave a row id; a null list gives
		// false.
		if (infoList == null)
			return false;

		int result = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		db.beginTransaction();
		try
		{
			ContentValues values;
			for (NotificationInfo bean : infoList)
			{
				// 先删除重复的通知记录
				db.delete("tb_private_infonotification", "notification_type=? and phoneNumber=?", new String[] { String.valueOf(bean.type), phoneNum });

				// A null type is bound as the text "null" in the delete because of String.valueOf,
				// while the insert stores a real null.
				values = new ContentValues();
				values.put("phoneNumber", phoneNum);
				values.put("notification_type", bean.type);
				values.put("result", bean.result);

				// insert 返回行号，失败时为 -1
				if (db.insert("tb_private_infonotification", null, values) != -1)
					result++;
			}
			// The transaction is marked successful before the count is checked, so rows are
			// committed even when some insert failed and false is returned.
			db.setTransactionSuccessful();

			return result == infoList.size();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
			DbCloser.close(db, null);
		}
		return false;
	}

	// 删除用户支付成功后记录的交易号
	public static final boolean deleteTradeNo(long tradeNo)
	{
		// Soft-deletes rows with the trade number for all users by setting is_delete 1; only -1 is
		// rejected up front, and other negatives run the update.
		if (tradeNo == -1)
			return false;
		long result = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		try
		{
			ContentValues values = new ContentValues();
			values.put("is_delete", 1);
			result = db.update("tb_private_tradeno", values, "tradeno=?", new String[] { String.valueOf(tradeNo) });
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			DbCloser.close(db, null);
		}
		Logger.info("TelviVexTableOperation", "deleteTradeNo, tradeNo:" + tradeNo + ", result: " + (result > 0));
		return result > 0;
	}

	// 删除一个私密号码
	public static final boolean deletePhoneNumber(String userId, String phoneNumber)
	{
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber))
			return false;
		int result = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		db.beginTransaction();
		try
		{
			// Both tables are cleaned in one transaction, so the number and its trial plan go
			// together; the sum of deleted rows decides the result.
			int deleted = db.delete("tb_private_number", "userId=? and phoneNumber=?", new String[] { userId, phoneNumber });
			deleted += db.delete("tb_private_trialcall", "userId=? and phoneNumber=?", new String[] { userId, phoneNumber });

			db.setTransactionSuccessful();
			result = deleted;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.error("TelviVexTableOperation", userId+", deletePhoneNumber, e:"+e.getMessage());
		}finally{
			db.endTransaction();
			DbCloser.close(db, null);
		}
		Logger.info("TelviVexTableOperation", userId+", deletePhoneNumber: " + phoneNumber + ", count:" + result);
		return result > 0;
	}

	// 根据用户id删除试拨记录
	public static final boolean deleteTrialCalls(String userId)
	{
		// Hard-deletes all trial-call rows of the user; true when any were removed.
		if (StringUtils.isEmpty(userId))
		{
			return false;
		}
		int result = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		try
		{
			result += db.delete("tb_private_trialcall", "userId=?", new String[] { userId });
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			DbCloser.close(db, null);
		}
		return result > 0;
	}

	// 删除本地所有试拨电话
	public static final boolean deleteAllTrialCalls()
	{
		// Hard-deletes the trial-call rows of all users.
		int result = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		try
		{
			result += db.delete("tb_private_trialcall", null, null);
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			DbCloser.close(db, null);
		}
		return result > 0;
	}

	public final static SQLiteDatabase getWritableDb(Context context)
	{
		// DbCloser.ensureOpen runs before DbCloser.dbHelper is read; every call in this class
		// passes the AppSession context.
		DbCloser.ensureOpen(context);
		return DbCloser.dbHelper.getWritableDatabase();
	}

	/**
	 * 从本地数据库将用户数据读出
	 */
	public static ArrayList<PhoneBean> loadPhoneBeans(String myUserId, String phoneNumber, boolean isFeedback)
	{
		// phoneNumber fills the queryType parameter, so it selects between "query_min" and
		// "query_text"; isFeedback becomes queryAll and textOrCallingRecovery is always true here.
		return queryPhoneNumbers(myUserId, phoneNumber, isFeedback, true);
	}

    /**
     * Table tb_private_number operation
     */

    /**
     * Queries the user's private numbers that have texts or minutes available.
     * @param userId owner of the numbers
     * @param queryType "query_min" or "query_text"
     * @param queryAll also include suspended numbers
     * @param textOrCallingRecovery also keep numbers whose minutes or texts are used up
     */
    public static ArrayList<PhoneBean> queryPhoneNumbers(String userId, String queryType, boolean queryAll, boolean textOrCallingRecovery) {
        ArrayList<PhoneBean> phoneNos = new ArrayList<PhoneBean>();
        if (StringUtils.isEmpty(userId)) {
            return phoneNos;
        }
        SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
        Cursor cursor = null;
        try {
            Logger.info("TelviVexTableOperation","queryPhoneNumbersWithAvailableType:" + queryType + " ,userId:" + userId + ",queryType:" + queryType);
            // The LEFT JOIN keeps numbers that have no tb_private_trialcall row. Their usage,
            // limit, productId and endTime columns are then null. Rows come out in _id order,
            // which ActivityChecks.sortPrimaryFirst later reorders.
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
                        phoneBean.expireTime = -0.5;
                    } else {
                        long expireTimeLong = (long) expireTime;
                        int expireTimeLength = String.valueOf(expireTimeLong).length();
                        if (expireTimeLength < currentLength) {
                            // 10 bit expire time
                            double multiTimes = Math.pow(10, currentLength - expireTimeLength);
                            expireTimeLong = (long) ((double) expireTimeLong * multiTimes);
                        }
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
                    phoneBean.data1 = cursor.getInt(locationEnableIndex) == 1;
                    int maxTotalTexts = cursor.getInt(textsMaxIndex);
                    phoneBean.maxTotalTexts = maxTotalTexts;

                    String dataFieldTwoStr = cursor.getString(pushNameTypeIndex);
                    // Suspended numbers are dropped unless queryAll is set, before numberSource
                    // and data3 are read.
                    if (phoneBean.suspendFlag && !queryAll) {
                        continue;
                    }

                    if (StringUtils.isEmpty(dataFieldTwoStr)) {
                        phoneBean.numberSource = 1;
                    } else {
                        phoneBean.numberSource = Integer.parseInt(dataFieldTwoStr);
                    }

                    phoneBean.data3 = cursor.getString(pushName);

                    Logger.info("TelviVexTableOperation","queryPhoneNumbersWithAvailableType:" + queryType
                            + ", phonenumber: " + phoneBean.phoneNumber);

                    // Only live status-0 numbers reach the minute and text checks.
                    if (phoneBean.status != 0 || phoneBean.isExpired() || phoneBean.isExpired()) {
                        continue;
                    } else if (queryType.equals("query_min")) {
                        int minutesIn = cursor.getInt(minutesInIndex);
                        int minutesOut = cursor.getInt(minutesOutIndex);
                        int maxTotalMinutes = cursor.getInt(minutesMaxIndex);
                        int remainMinutes = maxTotalMinutes - minutesIn - minutesOut;
                        // With minutes left, numbers on the listed plan group get only
                        // remainingMinutes; others also get remainingTexts floored at 0. Example:
                        // limit 100 with 40 in and 70 out leaves -10, so the recovery branch
                        // applies instead.
                        if (remainMinutes > 0) {
                            boolean isTPlan = AndroidPaySubsManager.isSubscription(phoneBean.productId);
                            if (isTPlan || phoneBean.productId.equals("CM_AND_NEWCALLINGPLAN_01")
                                    || (AndroidPaySubsManager.isTrialPlan(phoneBean.productId) && phoneBean.maxTotalTexts == -1)) {
                                phoneBean.remainingMinutes = remainMinutes;
                                phoneNos.add(phoneBean);
                                continue;
                            } else {
                                int textsIn = cursor.getInt(textsInIndex);
                                int textsOut = cursor.getInt(textsOutIndex);
                                int remainingTexts = maxTotalTexts - textsIn - textsOut;
                                if (remainingTexts > 0) {
                                    phoneBean.remainingTexts = remainingTexts;
                                } else {
                                    phoneBean.remainingTexts = 0;
                                }
                                phoneBean.remainingMinutes = remainMinutes;
                                phoneNos.add(phoneBean);
                                continue;
                            }
                        } else {
                            // With no minutes left the number is kept only when
                            // textOrCallingRecovery is set, carrying its remaining texts.
                            phoneBean.remainingMinutes = 0;
                            if (textOrCallingRecovery) {
                                int textsIn = cursor.getInt(textsInIndex);
                                int textsOut = cursor.getInt(textsOutIndex);
                                int remainingTexts = maxTotalTexts - textsIn - textsOut;
                                if (remainingTexts > 0) {
                                    phoneBean.remainingTexts = remainingTexts;
                                } else {
                                    phoneBean.remainingTexts = 0;
                                }
                                phoneNos.add(phoneBean);
                            }
                        }

                    } else if (queryType.equals("query_text")) {
                        int textsIn = cursor.getInt(textsInIndex);
                        int textsOut = cursor.getInt(textsOutIndex);
                        int remainingTexts = maxTotalTexts - textsIn - textsOut;
                        boolean isTPlan = AndroidPaySubsManager.isSubscription(phoneBean.productId);
                        // Numbers on the listed plan group are always kept for texts, with
                        // remaining minutes floored at 0; others need texts left or
                        // textOrCallingRecovery.
                        if (isTPlan || phoneBean.productId.equals("CM_AND_NEWCALLINGPLAN_01")
                                || (AndroidPaySubsManager.isTrialPlan(phoneBean.productId) && phoneBean.maxTotalTexts == -1)) {
                            int minutesIn = cursor.getInt(minutesInIndex);
                            int minutesOut = cursor.getInt(minutesOutIndex);
                            int maxTotalMinutes = cursor.getInt(minutesMaxIndex);
                            int remainMinutes = maxTotalMinutes - minutesIn - minutesOut;
                            if (remainMinutes > 0) {
                                phoneBean.remainingMinutes = remainMinutes;
                            } else {
                                phoneBean.remainingMinutes = 0;
                            }
                            phoneNos.add(phoneBean);
                        } else if (remainingTexts > 0 || textOrCallingRecovery) {
                            if (remainingTexts > 0) {
                                phoneBean.remainingTexts = remainingTexts;
                            } else {
                                phoneBean.remainingTexts = 0;
                            }
                            int minutesIn = cursor.getInt(minutesInIndex);
                            int minutesOut = cursor.getInt(minutesOutIndex);
                            int maxTotalMinutes = cursor.getInt(minutesMaxIndex);
                            int remainMinutes = maxTotalMinutes - minutesIn - minutesOut;
                            if (remainMinutes > 0) {
                                phoneBean.remainingMinutes = remainMinutes;
                            } else {
                                phoneBean.remainingMinutes = 0;
                            }
                            phoneNos.add(phoneBean);
                        }
                    }
                }
            } else {
                Logger.info("TelviVexTableOperation","queryPhoneNumbersWithAvailableType:" + queryType + ", cursor == null : true");
                return phoneNos;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TelviVexTableOperation","queryPhoneNumbersWithAvailableType:" + queryType
                                                                         + ", e.getmessage:" + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        // Only ActivityChecks.sortPrimaryFirst reorders the result; no name sort is done here.
        ActivityChecks.sortPrimaryFirst(phoneNos);
        return phoneNos;
    }

    /**
     * Tells whether the number has a usable plan for "query_text" or "query_min". The first bean
     * of queryPhoneNumbersByNumber with type 1 is checked: suspended numbers fail, and the bean
     * needs status 0 and a positive expireTime.
     */
    public static boolean hasAvailablePlan(String userId, String phoneNumber, String queryType) {
        List<PhoneBean> list = queryPhoneNumbersByNumber(userId, phoneNumber, 1);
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
                // Texts are available for the listed plan group or with remaining texts; without a
                // product id only the remaining count decides.
                if (!StringUtils.isEmpty(phoneBean.productId)) {
                    return AndroidPaySubsManager.isSubscription(phoneBean.productId)
                            || phoneBean.productId.equals("CM_AND_NEWCALLINGPLAN_01")
                            || (AndroidPaySubsManager.isTrialPlan(phoneBean.productId) && phoneBean.maxTotalTexts == -1)
                            || phoneBean.remainingTexts > 0;
                } else {
                    return  phoneBean.remainingTexts > 0;
                }
            } else if (queryType.equals("query_min") && phoneBean.remainingMinutes > 0) {
                // Minutes need remainingMinutes above 0; any other query type returns false.
                return true;
            }
        }
        return false;
    }


	/***
	 * get some infomation about gift phone
	 */
	public static final List<PhoneBean> queryGiftCallPlanByGiftFlag(String string, int giftFlag){
		// Lists the user's trial-call plans with the given gift flag, as beans for display; the
		// first parameter is bound as the user id. Gift rows get status 8 and others status 2,
		// until the end time turns -0.6 plans into status 4.
		List<PhoneBean> gitfs  = new ArrayList<PhoneBean>();
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		Cursor cursor = null;
		int phoneNumberInx,endTimeInx,usedMinutesInInx,usedMinutesOutInx,maxTotalMinutesInx,usedTextsInInx,usedTextsOutInx,maxTotalTextsInx,
		planInnerIdInx,planNameInx,productIdInx,isGiftInx;
		try {
			cursor = db.query("tb_private_trialcall", null, "userId = ? and " + DbCloser.TrialCallColumns.GIFTFLAG + " = ? " ,
					new String[]{string,""+giftFlag}, null, null, null);
			if (cursor == null) {
				return gitfs;
			}
			phoneNumberInx = cursor.getColumnIndex("phoneNumber");
			endTimeInx = cursor.getColumnIndex("endTime");
			usedMinutesInInx = cursor.getColumnIndex("usedMinutesIn");
			usedMinutesOutInx = cursor.getColumnIndex("usedMinutesOut");
			maxTotalMinutesInx = cursor.getColumnIndex("maxTotalMinutes");
			usedTextsInInx = cursor.getColumnIndex("usedTextsIn");
			usedTextsOutInx = cursor.getColumnIndex("usedTextsOut");
			maxTotalTextsInx = cursor.getColumnIndex("maxTotalTexts");
			planNameInx = cursor.getColumnIndex("planName");
			planInnerIdInx = cursor.getColumnIndex("planId");
			productIdInx = cursor.getColumnIndex("productId");

			isGiftInx = cursor.getColumnIndex(DbCloser.TrialCallColumns.GIFTFLAG);
			cursor.getColumnIndex(DbCloser.TrialCallColumns.isUsed);

			long currentTime = System.currentTimeMillis();
			int currLengh = String.valueOf(currentTime).length();

			while (cursor.moveToNext()) {
				PhoneBean p = new PhoneBean();
				// An empty or null number is normalised to an empty string.
				p.phoneNumber = cursor.getString(phoneNumberInx);
				if(StringUtils.isEmpty(p.phoneNumber))
					p.phoneNumber = "";
				p.productId = cursor.getString(productIdInx);
				String innerId = cursor.getString(planInnerIdInx);
				if(innerId != null && ActivityChecks.isNumeric(innerId)){
					p.planId = Integer.parseInt(innerId);
					// The gift's use (My numbers' openGiftSelect) reads its plan as callPlanId.
					p.callPlanId = p.planId;
				}
				p.remainingMinutes = (cursor.getInt(maxTotalMinutesInx)-cursor.getInt(usedMinutesInInx)-cursor.getInt(usedMinutesOutInx));
				if(p.remainingMinutes<0)
					p.remainingMinutes = 0;
				p.remainingTexts = (cursor.getInt(maxTotalTextsInx)-cursor.getInt(usedTextsInInx)-cursor.getInt(usedTextsOutInx));
				if(p.remainingTexts<0)
					p.remainingTexts = 0;
				// The plan name from DeliverRequest wins; the stored name is the fallback.
				String tempName = new DeliverRequest().getPlanName(AppSession.getInstance().getContext(), p.productId);
				if(StringUtils.isEmpty(tempName)){
					tempName = cursor.getString(planNameInx);
				}
				p.planName = tempName;

				int isGift = cursor.getInt(isGiftInx);
				if(isGift == 1){
					p.status = 8;
				}else{
					p.status = 2;
				}
				// -0.6 gives status 4 with trialFlag 0; 0 gives expireTime -0.5; other values are
				// scaled to milliseconds and made relative to now, with trialFlag 1.
				double a  = cursor.getDouble(endTimeInx);
				if (a == -0.6) {
					p.expireTime = -0.6;
					p.status = 4;
					p.trialFlag = 0;
				} else if (a == 0) {
					p.expireTime = -0.5;
					p.trialFlag = 1;
				} else {
					p.trialFlag = 1;
					long times = (long) a;
					int timesLen = String.valueOf(times).length();
					// pad the end time to as many digits as the current time
					if(timesLen < currLengh){
						times = (long) (times * Math.pow(10, (currLengh - timesLen)));
					}
					a = times - currentTime;
					p.expireTime = a;
				}
				gitfs.add(p);
				Logger.info("TelviVexTableOperation", "query gift : userid:" + string + ", planid:" + p.planId + ", productId:" + p.productId +", is gift:"+(isGift == 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("TelviVexTableOperation", "queryGiftCallPlanByGiftFlag, e.getmessage:" + e.getMessage());
		} finally {
			DbCloser.close(db, cursor);
		}
		return gitfs;
	}

	/**
	 * Asks the number server for the account's numbers with their settings; they are stored when
	 * the reply (GET_MY_PRIVATE_NUMBERS, tag 4) comes.
	 */
	public static final void requestNumberDetails(String userId, String phoneNumber) {
		Logger.info(TAG, userId + ", requestNumberDetails: " + phoneNumber);
		// Only the request is sent; the arguments appear just in the log line, and the numbers
		// arrive later with the reply.
		Jucore.getInstance().getVirtualNumberInst().GetTelviVexList(0L, 4);
	}

	/**
	 * Asks the number server for the account's plans again; they are stored when the reply
	 * (GET_PRIVATE_NUMBER_PACKAGE_DETAILS, tag 0) comes.
	 */
	public static final void requestCallplanSync(String userId, String phoneNumber) {
		Logger.info(TAG, userId + ", requestCallplanSync: " + phoneNumber);
		// GetMyBalance is sent with tag 0; the arguments go only into the log.
		Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0L, 0);
	}

	/** Adds the number to the private number's list of the type (2 the black list), as being sent. */
	public static final void addListNumber(String localNumber, String phoneNumber, int type) {
		// Each call inserts a new row for the session user with status 1; no existing entry is
		// checked, so repeated calls add repeated rows.
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		try {
			ContentValues values = new ContentValues();
			values.put("userId", String.valueOf(AppSession.getInstance().getUserId()));
			values.put("localNumber", localNumber);
			values.put("phoneNumber", phoneNumber);
			values.put("type", type);
			values.put("status", 1);
			db.insert("tb_private_numlist", null, values);
		} finally {
			DbCloser.close(db, null);
		}
	}

	/** The saved numbers (status 2) of the private number's list of the type. */
	public static final List<String> queryListNumbers(String localNumber, int type) {
		// Only rows with status 2 are returned, so numbers still at the status 1 set by
		// addListNumber are left out until updateStatus moves them.
		List<String> numbers = new ArrayList<String>();
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.query("tb_private_numlist", new String[] {"phoneNumber"}, "userId=? and localNumber=? and type=? and status=2",
					new String[] {String.valueOf(AppSession.getInstance().getUserId()), localNumber, String.valueOf(type)}, null, null, null);
			while (cursor.moveToNext()) {
				// The projection has one column, so index 0 is the number.
				numbers.add(cursor.getString(0));
			}
		} finally {
			DbCloser.close(db, cursor);
		}
		return numbers;
	}

	/** Sets the status of the number in the user's number lists (2: saved on the server). */
	public static final void updateStatus(String phoneNumber, int status) {
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		try {
			ContentValues values = new ContentValues();
			// Updates every list row of the number for the session user, across all local numbers
			// and list types.
			values.put("status", status);
			db.update("tb_private_numlist", values, "userId=? and phoneNumber=?",
					new String[] {String.valueOf(AppSession.getInstance().getUserId()), phoneNumber});
		} finally {
			DbCloser.close(db, null);
		}
	}

	/** Deletes the user's call history with the number. */
	public static final void deleteHistory(String phoneNumber) {
		// The user comes from AppSession, not a parameter, so only the session user's history with
		// the number is removed.
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		try {
			db.delete("tb_private_history", "userId=? and phoneNumber=?",
					new String[] {String.valueOf(AppSession.getInstance().getUserId()), phoneNumber});
		} finally {
			DbCloser.close(db, null);
		}
	}
}
