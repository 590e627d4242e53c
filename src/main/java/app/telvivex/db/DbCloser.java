package app.telvivex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import core.app.lib.db.UserDb;
import ws.cysano.im.ui.KexinApp;

/**
 * The app's database (kexin.db) with the private-number, friend and circle tables, and the closer
 * every table call ends with.
 */
public class DbCloser {
    public static final String DB_NAME = "kexin.db";
    public static SQLiteOpenHelper dbHelper;
    private static Context appContext;
    /** Handles given out (one per getWritableDb) and not yet closed. */
    private static int openHandles;

    /** Column names of tb_private_trialcall that are named through constants. */
    public static class TrialCallColumns {
        public static final String GIFTFLAG = "giftFlag";
        public static final String SENDER = "giftSender";
        public static final String SUBSCRIPTION_RECEIPT = "subscriptionReceipt";
        public static final String isUsed = "isUsed";
    }

    /** Opens the helper on the running app; a new app instance gets its own. */
    public static synchronized void ensureOpen(Context context) {
        if (dbHelper == null || appContext != context.getApplicationContext()) {
            openHandles = 0;
            appContext = context.getApplicationContext();
            dbHelper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE tb_private_number (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " userId TEXT, countryCode INTEGER, areaCode INTEGER, phoneNumber TEXT,"
                            + " payType INTEGER, gainTime INTEGER, payTime INTEGER, expireTime INTEGER,"
                            + " rewardTime INTEGER, displayName TEXT, primaryFlag INTEGER, silentFlag INTEGER,"
                            + " suspendFlag INTEGER, callForwardFlag INTEGER, forwardNumber TEXT,"
                            + " forwardCountryCode INTEGER, forwardDestCode INTEGER, defaultGreetings INTEGER,"
                            + " voicemailStatus INTEGER, voicemailExpireTime INTEGER, useVoicemail INTEGER,"
                            + " autoSMSReply INTEGER, autoSMSContent TEXT, provision INTEGER, status INTEGER,"
                            + " tradeNo INTEGER, couponId TEXT, productId TEXT, paymentId TEXT, payWay INTEGER,"
                            + " getNumberTime INTEGER, readFlag INTEGER, planId INTEGER, data1 TEXT, data2 TEXT,"
                            + " data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, blockMode INTEGER)");
                    // endTime also holds the -0.6 (plan replaced) and 0 markers, so it is REAL.
                    db.execSQL("CREATE TABLE tb_private_trialcall (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " userId TEXT, phoneNumber TEXT, planId INTEGER, planType INTEGER, productId TEXT,"
                            + " planName TEXT, usedMinutesIn INTEGER, usedMinutesOut INTEGER,"
                            + " maxTotalMinutes INTEGER, usedTextsIn INTEGER, usedTextsOut INTEGER,"
                            + " maxTotalTexts INTEGER, expiration INTEGER, startTime INTEGER, endTime REAL,"
                            + " callScope TEXT, textScope TEXT, giftFlag INTEGER, giftSender INTEGER,"
                            + " subscriptionReceipt TEXT, isUsed INTEGER)");
                    db.execSQL("CREATE TABLE tb_private_tradeno (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " userId TEXT, tradeno INTEGER, phone_number TEXT, productId TEXT, paymentId TEXT,"
                            + " is_delete INTEGER DEFAULT 0)");
                    db.execSQL("CREATE TABLE tb_private_infonotification (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " phoneNumber TEXT, notification_type TEXT, result TEXT)");
                    // The numbers a private number blocks (type 2): status 1 while sent, 2 once saved.
                    db.execSQL("CREATE TABLE tb_private_numlist (userId TEXT, localNumber TEXT, phoneNumber TEXT,"
                            + " type INTEGER, status INTEGER)");
                    db.execSQL("CREATE TABLE tb_private_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " userId TEXT, phoneNumber TEXT, countryCode INTEGER, displayName TEXT,"
                            + " localNumber TEXT, incoming INTEGER, time INTEGER, duration INTEGER)");
                    // Friends and invitations (invite 1) of each account (owner), and its circles.
                    db.execSQL("CREATE TABLE tb_friend (owner INTEGER, userId INTEGER, kID INTEGER,"
                            + " nickName TEXT, reserveName TEXT, sortKey TEXT, phoId INTEGER, isNew INTEGER,"
                            + " invite INTEGER, hidden INTEGER DEFAULT 0, PRIMARY KEY (owner, userId, invite))");
                    db.execSQL("CREATE TABLE tb_circle (owner INTEGER, circleId INTEGER, name TEXT,"
                            + " inviterId INTEGER, unseenFlag INTEGER, PRIMARY KEY (owner, circleId))");
                    db.execSQL("CREATE TABLE tb_circle_member (circleId INTEGER, userId INTEGER,"
                            + " PRIMARY KEY (circleId, userId))");
                    // Push notifications: each sender's settings by category, and the calls missed.
                    db.execSQL("CREATE TABLE tb_notify_settings (id TEXT, category INTEGER, enabled INTEGER DEFAULT 1,"
                            + " msgTickerText TEXT, callTickerText TEXT, missedCallTickerText TEXT, groupTickerText TEXT,"
                            + " msgSoundId INTEGER DEFAULT 0, groupSoundId INTEGER DEFAULT 0,"
                            + " callRingtone TEXT DEFAULT 'default', alertEnabled INTEGER DEFAULT 0,"
                            + " PRIMARY KEY (id, category))");
                    db.execSQL("CREATE TABLE tb_missed_call (_id INTEGER PRIMARY KEY AUTOINCREMENT, kexinId INTEGER,"
                            + " type INTEGER, status TEXT, time TEXT, isNew INTEGER, contactId INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        openHandles++;
    }

    /**
     * Closes the cursor and gives back the handle. The database itself closes with the last handle,
     * so a call made inside another call's transaction (or on another thread) leaves that
     * transaction running.
     */
    public static synchronized void close(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && --openHandles <= 0) {
            openHandles = 0;
            if (db.isOpen() && !db.inTransaction()) {
                db.close();
            }
        }
    }

    public static final DbCloser instance = new DbCloser();

    /** Closes the local accounts database, e.g. before its file is replaced by a backup. */
    public void close() {
        UserDb.open(KexinApp.getInstance()).close();
    }
}
