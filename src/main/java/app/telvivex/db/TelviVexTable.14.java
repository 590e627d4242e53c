package app.telvivex.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.telvivex.core.AppContextHolder;
import app.telvivex.core.plan.dao.PlanNameDao;
import app.telvivex.util.Logger;
import app.telvivex.util.NumberHelper;
import app.telvivex.util.StringHelper;
import ws.cysano.im.telvivex.bean.PhoneBean;

public class TelviVexTable{

	/***
	 * get some infomation about gift phone
	 */
	public static final List<PhoneBean> queryGiftCallPlanByGiftFlag(String string, int giftFlag){
		List<PhoneBean> gitfs  = new ArrayList<PhoneBean>();
		SQLiteDatabase db = getWritableDb(AppContextHolder.getInstance().getContext());
		Cursor cursor = null;
		int phoneNumberInx,endTimeInx,usedMinutesInInx,usedMinutesOutInx,maxTotalMinutesInx,usedTextsInInx,usedTextsOutInx,maxTotalTextsInx,
		planInnerIdInx,planNameInx,productIdInx,isGiftInx;
		try {
			cursor = db.query("tb_private_trialcall", null, "userId = ? and " + DbCloser.TrialCallColumns.isGift + " = ? " ,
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

			isGiftInx = cursor.getColumnIndex(DbCloser.TrialCallColumns.isGift);
			cursor.getColumnIndex(DbCloser.TrialCallColumns.isUsed);

			// Read once so every row is measured against the same instant.
			long currentTime = System.currentTimeMillis();
			int currLengh = String.valueOf(currentTime).length();

			while (cursor.moveToNext()) {
				PhoneBean p = new PhoneBean();
				p.phoneNumber = cursor.getString(phoneNumberInx);
				if(StringHelper.isEmpty(p.phoneNumber))
					p.phoneNumber = "";
				p.productId = cursor.getString(productIdInx);
				String innerId = cursor.getString(planInnerIdInx);
				// A non-numeric planId leaves the bean's default.
				if(innerId != null && NumberHelper.isNumeric(innerId)){
					p.planId = Integer.parseInt(innerId);
				}
				// Clamped at zero, e.g. max 100 with 60 in and 50 out gives 0, not -10.
				p.remainingMinutes = (cursor.getInt(maxTotalMinutesInx)-cursor.getInt(usedMinutesInInx)-cursor.getInt(usedMinutesOutInx));
				if(p.remainingMinutes<0)
					p.remainingMinutes = 0;
				p.remainingTexts = (cursor.getInt(maxTotalTextsInx)-cursor.getInt(usedTextsInInx)-cursor.getInt(usedTextsOutInx));
				if(p.remainingTexts<0)
					p.remainingTexts = 0;
				// The name looked up by productId wins; the stored planName is only the fallback.
				String tempName = new PlanNameDao().getPlanName(AppContextHolder.getInstance().getContext(), p.productId);
				if(StringHelper.isEmpty(tempName)){
					tempName = cursor.getString(planNameInx);
				}
				p.planName = tempName;

				int isGift = cursor.getInt(isGiftInx);
				if(isGift == 1){
					p.status = 8;
				}else{
					p.status = 2;
				}
				double a  = cursor.getDouble(endTimeInx);
				// This exact end time is copied through unchanged, overrides the gift status with
				// 4 and marks the plan unavailable.
				if (a == -0.6) {
					p.expireTime = -0.6;
					p.status = 4;
					p.available = 0;
				} else if (a == 0) {
					p.expireTime = -0.5;
					p.available = 1;
				} else {
					p.available = 1;
					long times = (long) a;
					int timesLen = String.valueOf(times).length();
					// pad the end time to as many digits as the current time
					if(timesLen < currLengh){
						// Scales a shorter end time up to the digit count of the current time,
						// e.g. 1700000000 (10 digits) against a 13-digit now becomes
						// 1700000000000.
						times = (long) (times * Math.pow(10, (currLengh - timesLen)));
					}
					// The expire time is the difference from now, so it is negative once the end
					// time has passed.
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
}
