package app.telvivex.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import app.common.core.session.AppSession;
import app.common.core.util.ActivityChecks;
import app.common.core.util.Logger;
import app.common.core.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.telvivex.bean.PhoneBean;

// Stores a user's private phone numbers and queries the related tables
// (pending numbers, trade numbers, trial call plans, contact history).
public class TelviVexTable {

    /**
     * Runs under the class lock so two syncs cannot interleave their status and primaryFlag
     * rewrites. Returns true only when count equals phones.size(), so an empty list returns true.
     */
    public static final synchronized boolean savePhones(String userId, List<PhoneBean> phones,
                                                        boolean needUpdate, boolean isAll) {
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
        // A full sync (isAll) reads the stored rows and the primary number before the transaction
        // opens. phoneMap and allPhoneNnumbers stay null otherwise and are only read inside isAll
        // branches.
        if (isAll) {
            phoneMap = queryPhoneNumberMap(userId);
            allPhoneNnumbers = queryAllPhoneNumbers();
            pphoneItem = getPrimaryPhoneBean(userId);
        }

        db = getWritableDb(AppSession.getSession().getContext());
        try {
            db.beginTransaction();
            long sysTime = System.currentTimeMillis();
            boolean hasPrimary = false;
            // Pending rows (status 0) go to status 4 first. Any number still pending in the new
            // list gets its status written back by the upsert below, so only numbers missing from
            // the list stay at 4.
            if (isAll) {
                // move entries with status 0 to status 4 before saving the new list
                ContentValues tempValues = new ContentValues();
                tempValues.put("status", 4);
                db.update("tb_private_number", tempValues, "userId=? and status=?", new String[]{
                        userId, String.valueOf(0)});

            }
            // Clears every primaryFlag of this user, so after the loop only phones in the list
            // that carry primaryFlag are primary.
            if (needUpdate) {
                ContentValues primaryValues = new ContentValues();
                primaryValues.put("primaryFlag", 0);
                db.update("tb_private_number", primaryValues,
                        "userId=? and primaryFlag=?", new String[]{userId, String.valueOf(1)});
            }
            for (PhoneBean phone : phones) {
                if (isAll) {
                    Logger.d(
                            "TelviVexTableOperation",
                            "isAll:" + isAll + ", userId:" + userId
                                    + ", phone.phoneNumber : " + phone.phoneNumber + " s:"
                                    + phone.status
                                    + ", !phoneMap.containsKey(phone.phoneNumber):"
                                    + !phoneMap.containsKey(phone.phoneNumber)
                                    + ", allPhoneNumbers.contains(phone.phoneNumber):"
                                    + allPhoneNnumbers.contains(phone.phoneNumber));
                    // Skips a number that allPhoneNnumbers holds but this user's phoneMap lacks.
                    // Such a number is neither saved nor counted, so the method then returns
                    // false.
                    if (!(phoneMap.containsKey(phone.phoneNumber))
                            && allPhoneNnumbers.contains(phone.phoneNumber)) {
                        continue;
                    }

                    // 设置主号
                    if (pphoneItem != null) {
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
                        // With no stored primary, only the first flagged phone keeps its flag. For
                        // example, flags true, true, false become true, false, false.
                        if (hasPrimary && phone.primaryFlag) {
                            phone.primaryFlag = false;
                            auditFailPhones.add(phone);
                        }
                    }
                    if (!hasPrimary && phone.primaryFlag) {
                        hasPrimary = true;
                    }

                    // A missing name falls back to the stored name, then to
                    // getPrivateDisplayName(). Either way the bean is queued for checkBean.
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
                    if (phone != null) {
                        if (StringUtils.isEmpty(phone.displayName)) {
                            phone.displayName = getPrivateDisplayName();
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("userId", userId);
                values.put("countryCode", phone.countryCode);
                values.put("areaCode", phone.areaCode);
                values.put("phoneNumber", phone.phoneNumber);
                values.put("payType", phone.payType);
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
                values.put("voicemailId", phone.voicemailId);
                values.put("autoSMSReply", phone.autoSMSReply);
                values.put("autoSMSContent", phone.autoSMSContent);
                values.put("provision", phone.provision);
                values.put("status", phone.status);
                values.put("data5", phone.providerId);
                values.put("data6", phone.packageServiceId);
                // A partial save writes getNumberTime only when it is positive, so an update keeps
                // the stored value otherwise. A full sync stamps sysTime on numbers whose stored
                // status is not 0.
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

                // Payment and plan fields are written only on a partial save. A full sync that
                // updates an existing row leaves them as stored.
                if (!isAll) {
                    values.put("couponId", phone.couponId);
                    values.put("tradeNo", phone.tradeNo);
                    values.put("productId", phone.productId);
                    values.put("paymentId", phone.paymentId);
                    values.put("payWay", phone.payWay);
                    values.put("readFlag", phone.readFlag);
                    values.put("planId", phone.planId);
                    values.put("data1", phone.data1 ? 1 : 0);
                    values.put("data2", phone.data2);
                }

                // Upsert keyed on userId plus phoneNumber: update first, insert when no row
                // matched.
                long result = db.update("tb_private_number", values,
                        "userId=? and phoneNumber=?", new String[]{userId, phone.phoneNumber});
                if (result <= 0) {
                    long resultId = db.insert("tb_private_number", null, values);
                    count += resultId;
                } else {
                    count += result;
                }
                Logger.d("TelviVexTableOperation", "phoneNumber:" + phone.phoneNumber
                        + ", displayName:" + phone.displayName + " result=" + result + " s:"
                        + phone.status);
                // Asks the gateway for this number's SMS key (0L, 100) while the transaction is
                // still open, once per saved phone.
                Vector<String> ssVector = new Vector<String>();
                ssVector.add(phone.getSmsKey());
                Jucore.getInstance().getVirtualNumberInst()
                        .GetSMSGateway(0L, 100, ssVector);
            }
            // Any exception in the loop skips this line, so endTransaction rolls back everything,
            // including the status 0 to 4 move and the primaryFlag reset.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DbCloser.close(db, null);
        }

        // checkBean runs only after the commit and only for a full sync. A failure for one bean is
        // logged and the rest still run.
        if (isAll) {
            for (PhoneBean sPhone : auditFailPhones) {
                try {
                    ActivityChecks.checkBean(sPhone, sPhone.displayName, 0L, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("TelviVexTableOperation", e.getMessage());
                }
            }
        }
        auditFailPhones.clear();
        allPhoneBean.clear();
        Logger.d("TelviVexTableOperation", "phones.size():" + phones.size() + ", count : "
                + count
                + ", insertPhone, Success:" + (count == phones.size()));
        return count != phones.size() ? false : true;
    }

    /**
     * Counts status 0 rows of every user, since there is no userId filter. Returns 0 when there
     * are no rows or on error.
     */
    public static final int getPendingCount() {
        SQLiteDatabase db = getWritableDb(AppSession.getSession().getContext());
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

    public static final boolean hasTradeNo(String myUserId, String phoneNumber) {
        // An empty number returns false without opening the database.
        if (StringUtils.isEmpty(phoneNumber)) {
            return false;
        }
        boolean hasTrade = false;
        SQLiteDatabase db = getWritableDb(AppSession.getSession().getContext());
        Cursor cursor = null;
        try {
            Logger.d("TelviVexTableOperation", "queryTradeNoByPhoneNumber56, userId:"
                    + myUserId + ", phoneNumber:" + phoneNumber);
            // True as soon as one matching tb_private_tradeno row exists.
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
            Logger.e("TelviVexTableOperation", "queryTradeNoByPhoneNumber55, e:"
                    + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        return hasTrade;
    }

    public static final List<HistoryBean> getContactHistory(String phoneNumber) {
        List<HistoryBean> historyList = new ArrayList<HistoryBean>();
        ContentResolver cv = AppSession.getSession().getContext().getContentResolver();
        String[] PHONES_PROJECTION = new String[]{
                BaseColumns._ID,
        };
        Cursor cc = null;
        // PhoneLookup yields only the contact _ID. If that query throws, the legacy
        // Contacts.Phones filter URL is tried. If both fail, an empty list is returned.
        try {
            cc = cv.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber)),
                    PHONES_PROJECTION, null, null, null);
        } catch (Exception e) {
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
        // Only the first matching contact is used. Its id then selects all of that contact's
        // numbers, sorted by name.
        if (cc.moveToFirst()) {
            try {
                long contactId = cc.getLong(0);
                cc = cv.query(Contacts.Phones.CONTENT_URI, null, "person=?",
                        new String[]{String.valueOf(contactId)}, "name ASC");
                if (cc == null) {
                    return historyList;
                }
                int ityps = cc.getColumnIndexOrThrow(Contacts.PhonesColumns.TYPE);
                int iname = cc.getColumnIndexOrThrow(Contacts.PhonesColumns.NUMBER);
                int ilabel = cc.getColumnIndexOrThrow(Contacts.PhonesColumns.LABEL);
                String[] array = AppSession.getSession().getContext()
                        .getResources().getStringArray(R.array.phone_type);
                Set<HistoryBean> phoneList = new HashSet<HistoryBean>();
                while (cc.moveToNext()) {
                    HistoryBean historyBean = new HistoryBean();
                    historyBean.contactId = contactId;
                    historyBean.owner = "ME";
                    int type = cc.getInt(ityps);

                    // Type 0 takes the custom LABEL column. Any other type indexes
                    // R.array.phone_type directly, so that array must have an entry for every type
                    // value returned.
                    if (type == 0) {
                        historyBean.label = cc.getString(ilabel);
                    } else {
                        historyBean.label = array[type];
                    }
                    historyBean.number = cc.getString(iname);
                    // Entries whose number equals phoneNumber exactly are collected in a set and
                    // inserted at the front. The list starts with the looked-up number, followed
                    // by the contact's other numbers.
                    if (historyBean.number.equals(phoneNumber)) {
                        phoneList.add(historyBean);
                    } else {
                        historyList.add(historyBean);
                    }
                }
                historyList.addAll(0, phoneList);
                phoneList.clear();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.e("TelviVexTableOperation", e.getMessage());
            } finally {
                // The cursor is closed here only below API 14.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    DbCloser.close(null, cc);
                }
            }
        } else if (Integer.parseInt(Build.VERSION.SDK) < 14) {
            DbCloser.close(null, cc);
        }
        return historyList;
    }

    public static final HashMap<String, String> getCallPlanMap(String userId) {
        Logger.e("TelviVexTableOperation", "queryCallPlan1, queryCallPlan,userId:" + userId);
        HashMap<String, String> callPlanMap = new HashMap<String, String>();
        SQLiteDatabase db = getWritableDb(AppSession.getSession().getContext());
        Cursor cursor = null;
        try {
            // Only plans with endTime > 0 are read. If one number has several plans, the last row
            // read wins. A null cursor or an error yields an empty map.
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
                    Logger.d("TelviVexTableOperation", "queryCallPlan1= phoneNumber:" + phoneNumber);
                }
            } else {
                Logger.e("TelviVexTableOperation", "queryCallPlan1, cursor == null");
                return callPlanMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TelviVexTableOperation", "queryCallPlan1, " + e.getMessage());
        } finally {
            DbCloser.close(db, cursor);
        }
        Logger.d("TelviVexTableOperation", "queryCallPlan1= callPlanMap:" + callPlanMap.size());
        return callPlanMap;
    }

    /**
     * Active means status is not 3 and expireTime is positive. An empty list returns false.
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
}
