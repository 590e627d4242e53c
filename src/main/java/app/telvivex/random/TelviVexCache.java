/*
 * Keeps one shared store of call plans, the set of internally owned phone numbers, and a cache
 * lifetime in seconds, defaulting to 604800 (7 × 86400). mergeCallPlans folds a fresh plan list
 * into one entry per phone number and replaces the stored plans. isWithinCacheDuration and
 * getElapsedDays compare a PhoneBean's cacheTime with the current time, whether it is given in
 * seconds or milliseconds. updatePhoneNumbers rebuilds the number set from PhoneBeans.
 */
package app.telvivex.random;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import app.model.AppSession;
import app.payment.android.AndroidPaySubsManager;
import app.util.StringUtils;

import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * 将私有号码数据暂存起来，等简短时间内下一次使用
 * 
 */
public class TelviVexCache {

	public static TelviVexCache instance = null;

	public long cacheDuration=604800;

	public Vector<Callplan> callPlans = new Vector<Callplan>();
	//内部私有号对应的号码
	public HashSet<String> phoneNumbers = new HashSet<String>();
	public Context context;
	
	public TelviVexCache() {

		context = AppSession.getInstance().getContext();
		
	}

	public static TelviVexCache getInstance() {

		if (null == instance) {
			instance = new TelviVexCache();
		}
		return instance;
	}
	
	public void setCacheDuration(long duration){
		
		cacheDuration = duration;
		
	}
	
	public HashSet<String> getPhoneNumbers(){
		return phoneNumbers;
	}
	
	public long getCacheDuration(){
		return cacheDuration;
	}
	
	public Vector<Callplan> getCallPlans (){
		return callPlans;
	}
	/**
	 * The callPlans parameter shadows the field. New plans whose phoneNum appears in the parameter
	 * are skipped, while the field is what gets overwritten at the end.
	 */
	public void mergeCallPlans (Vector<Callplan> newPlans,Vector<Callplan> callPlans){
		if (newPlans == null || callPlans == null){
			return;
		}
		Vector<Callplan> cplans = new Vector<Callplan>();
		for (Callplan newPlan:newPlans){
			if (newPlan != null){
				boolean AppOwnCP = false;
				for (Callplan callPlan:callPlans){
					if (newPlan.phoneNum.equals(callPlan.phoneNum)){
						AppOwnCP = true;
						break;
					}
				}
				if (!AppOwnCP){//不是自己的，才需要合并
					if (cplans.isEmpty()){
						cplans.add(newPlan);
					}else {
						boolean isMerged = false;
						for(Callplan cplan:cplans){
							// Duplicates of one number are folded together. Expiration and endTime
							// keep the later value, startTime follows the later endTime, and the
							// minute and text counters are summed.
							if (cplan.phoneNum.equals(newPlan.phoneNum)){
								isMerged = true;
								boolean isWin = false;
								if (cplan.expiration < newPlan.expiration){
									cplan.expiration = newPlan.expiration;
								}
								if (cplan.endTime < newPlan.endTime){
									cplan.endTime = newPlan.endTime;
									cplan.startTime = newPlan.startTime;
									isWin = true;
								}
								cplan.maxTotalMinutes += newPlan.maxTotalMinutes;
								cplan.usedMinutesIn += newPlan.usedMinutesIn;
								cplan.usedMinutesOut += newPlan.usedMinutesOut;
								// -1 on maxTotalTexts sticks once either side has it. For example,
								// 100 merged with a -1 plan first becomes 99, then is set to -1.
								if (-1 != cplan.maxTotalTexts){
									cplan.maxTotalTexts += newPlan.maxTotalTexts;
								}
								cplan.usedTextsIn += newPlan.usedTextsIn;
								cplan.usedTextsOut += newPlan.usedTextsOut;
								if (-1 == newPlan.maxTotalTexts){
									// The product id becomes the fixed calling-plan id unless it
									// is a group id.
									if(!AndroidPaySubsManager.isGroupId(cplan.productId)){
										cplan.productId = "CM_AND_IAP_CALLINGPLAN_11";
									}
									
									cplan.maxTotalTexts = -1;
								}
								// isWin is true only when the new plan's endTime is later, so the
								// product id, plan id and status follow that plan; ar_group_
								// products overwrite them regardless.
								copyPlanInfo (cplan,newPlan,isWin);//将此号码的购买情况拷贝过来
								break;
							}
						}
						if (!isMerged){
							cplans.add(newPlan);
						}
					}
				}
			}
		}
		// A non-empty field is cleared and refilled in place, so a vector returned earlier by
		// getCallPlans sees the new plans. A null or empty field is replaced by a new vector.
		if (null == this.callPlans || this.callPlans.isEmpty()){
			this.callPlans = new Vector<Callplan>();
		}else {
			this.callPlans.clear();
		}
		this.callPlans.addAll(cplans);
	}
	
	public boolean isWithinCacheDuration(PhoneBean phoneBean) {
		boolean isWithinCacheDuration = false;
		if (null != phoneBean) {
			long nowTime = System.currentTimeMillis();
			// A timestamp with fewer digits than the current millisecond time is treated as
			// seconds and multiplied by 1000; for example, a 10-digit cacheTime becomes 13 digits.
			int nowTimeLength = String.valueOf(nowTime).length();
			long updateTime = phoneBean.cacheTime;
			if (String.valueOf(updateTime).length() < nowTimeLength) {
				updateTime = updateTime * 1000;
			}
			// A cacheTime in the future counts as within duration; otherwise the age in whole
			// seconds must not exceed cacheDuration.
			if (updateTime>nowTime || (nowTime - updateTime) / 1000 <= cacheDuration) {
				isWithinCacheDuration = true;
			}
		}
		return isWithinCacheDuration;
	}
	
	
	public final void copyPlanInfo (Callplan dst , Callplan src ,boolean isisWin){
		if (null == src || null == dst ){
			return;
		}
		if (src.productId.contains("ar_group_")){
			dst.productId = src.productId;
			dst.planId =src.planId;
			dst.status = src.status;
		}else if (isisWin){
			dst.productId = src.productId;
			dst.planId =src.planId;
			dst.status = src.status;
		}
	}
	
	public long getElapsedDays(PhoneBean phoneBean) {
		// Stays 1 for a null bean, a future time, an age beyond cacheDuration, or an age under one
		// day. For example, 200000 seconds gives 2 days, and 50000 seconds gives 1.
		long ElapsedDays = 1L;
		if (null != phoneBean) {
			long nowTime = System.currentTimeMillis();
			int nowTimeLength = String.valueOf(nowTime).length();
			long updateTime = phoneBean.cacheTime;
			if (String.valueOf(updateTime).length() < nowTimeLength) {//位数少于当前毫秒时间时按秒处理
				updateTime = updateTime * 1000;
			}
			if (updateTime <= nowTime){
				long elapsedSeconds = (nowTime - updateTime) / 1000 ;
				if (elapsedSeconds <= cacheDuration) {//在代码中将时间换成天数
					long days = elapsedSeconds/86400L;
					if (days >= 1)
						ElapsedDays = days;
				}
			}
		}
		return ElapsedDays;
	}
	public void updatePhoneNumbers (List<PhoneBean> phoneBeans ){
		// The set is cleared only when a list is given, so a null list keeps the old numbers;
		// empty phone numbers are skipped.
		if (null != phoneNumbers && null != phoneBeans){
			phoneNumbers.clear();
			for (PhoneBean phoneBean:phoneBeans){
				if (null != phoneBean && !StringUtils.isEmpty(phoneBean.phoneNumber)){
					phoneNumbers.add(phoneBean.phoneNumber);
				}
			}
		}
	}
}
