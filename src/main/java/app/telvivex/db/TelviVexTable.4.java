package app.telvivex.db;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.telvivex.model.notification.NotificationInfo;
import app.telvivex.session.AppSession;
import app.telvivex.util.Logger;
import app.telvivex.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.telvivex.bean.PhoneBean;

public class TelviVexTable {

	public static final ArrayList<NotificationInfo> queryInfoNotifications(String userId) {
		ArrayList<NotificationInfo> infolist = new ArrayList<NotificationInfo>();
		// An empty id returns an empty list without opening the database, so no defaults are
		// written.
		if(StringUtils.isEmpty(userId)) {
			return infolist;
		}
		SQLiteDatabase db = getWritableDb(AppSession.getInstance().getContext());
		Cursor cursor = null;
		try {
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
				saveNotifications(userId, infolist);
			} else if (infolist.size() == 7) {
				// Older layout without the choice entries: derive them from the stored values
				ArrayList<NotificationInfo> listclone = (ArrayList<NotificationInfo>)infolist.clone();
				for (NotificationInfo info : listclone) {
					// Each of the three entries gains a matching choice entry. A stored "default"
					// becomes choice "0" and the value is cleared to null; any other value gives
					// choice "1" and is kept. Seven stored rows plus three choices makes ten, the
					// same count as the default set.
					if (info.type.equals("private_phone_missed_call")) {
						NotificationInfo info11 = new NotificationInfo();
						info11.type = "cm:private_phone_missed_call_choice";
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
				saveNotifications(userId, infolist);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs on every path, including the early return when the cursor is null.
			DbCloser.close(db, cursor);   
		}
		return infolist;
	}

	public static final PhoneBean getPhoneBean(String userId, String phoneNum) {
		PhoneBean bean = null;
		// Only the first match is used. The result is null when there are no matches.
		List<PhoneBean> beans = queryPhoneNumbers2(userId, phoneNum,0);
		if (beans.isEmpty()) {
			return null;
		} else {
			if(!beans.isEmpty()){
				bean = beans.get(0);
			}
		}
		return bean;
	}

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
			// Only the first matching row is read. The result is null when no row matches or the
			// read throws.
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
				// The number comes from the argument, not from the row.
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

			// The name argument is matched against the userId column. Only the trial-call table is
			// updated here.
			count += db.update("tb_private_trialcall", values, "userId=? and phoneNumber=?", new String[]{name,oldNumber});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("TelviVexTableOperation", name +"updatePhoneNumber== e:"+ e.getMessage());
		} finally {
			// If setTransactionSuccessful was not reached, ending the transaction rolls back the
			// update. The returned count is not reset in that case.
			db.endTransaction();
			DbCloser.close(db, null);
		}
		Logger.info("TelviVexTableOperation", name +"updatePhoneNumber== result:"+(count>0)+"updatePhoneNumber==oldPhoneNumber:"+oldNumber+ ", newPhoneNumber:"+newNumber);
		// This is true only when at least one row matched both the user and the old number.
		return count > 0;
	}

	public static final List<Long> queryNotValidTradeNos(String userId) {
		List<Long> tradeNos = new ArrayList<Long>();
		Logger.info("TelviVexTableOperation", "queryNotValidPhoneNumbers0, userId:" + userId);
		if(StringUtils.isEmpty(userId)){
			return tradeNos;
		}
		// The set merges trade numbers from both tables, so a number stored in each is returned
		// once. The order of the returned list follows the set and is not fixed.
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
					// Zero and negative values are skipped, which includes rows whose tradeNo is
					// NULL, read as 0.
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

	public static final String getPrivateDisplayName() {
		String displayName = "";
		List<String> nameList = queryDisplayNames(String.valueOf(AppSession.getInstance().getUserId()));
		int size = nameList.size();
		Resources res = AppSession.getInstance().getContext().getResources();
		// With no stored names, the default name is formatted with the number 1.
		if(size == 0) {
			displayName = res.getString(R.string.private_displayname,
					1);
		} else {
			displayName = generateDisplayName(res, nameList);
		}
		return displayName;
	}

}
