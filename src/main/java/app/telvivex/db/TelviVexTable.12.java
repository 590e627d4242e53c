package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.base.core.model.push.NotificationInfo;
import app.base.core.session.AppSession;
import app.base.core.util.Logger;
import app.base.core.util.StringUtils;
import ws.cysano.im.telvivex.bean.PhoneBean;

public class TelviVexTable
{
	// 判断当前用户支付购买的号码是否存在
	public static final String queryPhoneNumberByTradeNo(String phoneNumber, long tradeNo, String productId, String paymentId, int payWay)
	{
		Logger.info("TelviVexTableOperation", "queryPhoneNumberByTradeNo===" + ", tradeNo:" + tradeNo + ", productId:" + productId + ", paymentId:"
		        + paymentId + ", payWay:" + payWay);
		Cursor cursor = null;
		String phoneNumTemp = null;
		
		// Only payWay 1 looks up by tradeNo, and 2 or 5 by productId and paymentId; any other
		// payWay returns null without touching the database.
		if (payWay == 1)
		{
			SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
			try
			{
				cursor = db.query("tb_private_number", null, "tradeNo=?", new String[] { String.valueOf(tradeNo) }, null, null, null);
				// Only the first matching row is used, and an exception leaves the result null.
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
			
			// If tb_private_number gives no number, tb_private_tradeno is tried; there the columns
			// are named tradeno and phone_number.
			if(StringUtils.isEmpty(phoneNumTemp)){
				// A new handle is fetched because the first one has already been passed to
				// DbCloser.close.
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
		// A null list returns false, but an empty list commits nothing and returns true because 0
		// equals the size 0.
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

				values = new ContentValues();
				values.put("phoneNumber", phoneNum);
				values.put("notification_type", bean.type);
				values.put("result", bean.result);

				// insert 返回行号，失败时为 -1
				if (db.insert("tb_private_infonotification", null, values) != -1)
					result++;
			}
			// The transaction is committed even if some inserts returned -1, so a false result can
			// still leave the other rows saved.
			db.setTransactionSuccessful();

			// The finally block ends the transaction before this value is returned.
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
		// -1 is treated as no trade number and touches no rows.
		if (tradeNo == -1)
			return false;
		long result = 0;
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		try
		{
			ContentValues values = new ContentValues();
			// Rows are only flagged with is_delete = 1, not removed; queryPhoneNumberByTradeNo
			// does not check that flag, so a flagged row can still be found.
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
		// Both deletes share one transaction, so if either throws, neither is kept and the result
		// stays 0.
		db.beginTransaction();
		try
		{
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
		// True if a row was removed from either table, for example 1 from tb_private_number and 0
		// from tb_private_trialcall.
		return result > 0;
	}

	// 根据用户id删除试拨记录
	public static final boolean deleteTrialCalls(String userId)
	{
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
		// A user with no trial calls gets false, the same as when the delete fails.
		return result > 0;
	}

	// 删除本地所有试拨电话
	public static final boolean deleteAllTrialCalls()
	{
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
		DbCloser.ensureOpen(context);
		return DbCloser.dbHelper.getWritableDatabase();
	}

	/**
	 * 从本地数据库将用户数据读出
	 */
	public static ArrayList<PhoneBean> loadPhoneBeans(String myUserId, String phoneNumber, boolean isFeedback)
	{
		return queryPhoneNumbers(myUserId, phoneNumber, isFeedback, true);
	}
}
