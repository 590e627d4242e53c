package app.telvivex.db;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import app.main.core.session.AppSession;
import app.main.core.session.billing.delivery.DeliverRequest;
import app.main.core.util.Logger;
import app.main.core.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.telvivex.bean.PhoneBean;

// Database operations for private phone numbers, call plans, trade numbers and history.
public class TelviVexTable {

	/**
	 * Returns the first match, or null when none matches.
	 */
	public static final PhoneBean findPhoneBean(String userId, String phoneNumber) {
		PhoneBean phone = null;
		List<PhoneBean> phones = queryPhoneNumbers(userId, phoneNumber, 0);
		
		if (phones.isEmpty()) {
			phone = null;
		}else if (phones.size() > 0) {
			phone = phones.get(0);
		}
		
		return phone;
	}
	
	public static final void deleteTrialCallPlan(String userId,long planId) {
		if (StringUtils.isEmpty(userId)) return;
		SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
		
		db.beginTransaction();
		
		try {
			Logger.info("TelviVexTableOperation",userId+", " + "delete plan id," + ": "+planId);
			// planId is bound as a string. An empty userId makes the method a no-op.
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
	
	public static final void setPhonePlanId(String userId, String phoneNumber,long planId) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) return;
		SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
		
		db.beginTransaction();
		
		try {
			Logger.info("TelviVexTableOperation",userId+", " + "update PhoneNumber: "+phoneNumber);
			ContentValues values = new ContentValues();
			values.put("planId", planId);
			// Errors are only printed, and the caller gets no result.
			db.update("tb_private_number", values, "userId=? and phoneNumber=?", new String[]{userId,phoneNumber});
			
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			DbCloser.close(db, null);
		}
	}
	public static final boolean addCallPlan(String userId, Callplan callPlan) {
		if (StringUtils.isEmpty(userId) || callPlan == null) return false;
		boolean success = false;
		List<Callplan> callPlans = new ArrayList<Callplan>();
		callPlans.add(callPlan);
		// Single plan, no overwrite, so the result is true only when count reaches 1.
		success = insertCallPlans(userId, callPlans, false);
		
		return success;
	}
	
	/**
	 * Synchronized, so concurrent calls cannot interleave the endTime reset and the upserts. With
	 * overwrite false, every plan is upserted and none is skipped.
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
		if (overwrite) {
			phoneSet = queryPhoneNumberMap(userId).keySet();
			pns = queryAllPhoneNumbers();
			phones = queryTrialPhoneNumbers(userId);
		}
		SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
		db.beginTransaction();
		
		try {
			if (overwrite) {		
				 ContentValues values = new ContentValues();
	                // With overwrite, every trial-call row of this user gets endTime -0.6 first;
	                // rows not rewritten by a plan in callPlans keep that value once the
	                // transaction commits.
	                values.put("endTime", -0.6);
	                db.update("tb_private_trialcall", values, "userId=?", new String[]{userId});
			}
			
			for (Callplan callPlan : callPlans) {
				if (overwrite) {
					Logger.info("TelviVexTableOperation", "isAll:"+overwrite + ", userId:" +userId + ", phone.phoneNumber : "+callPlan.phoneNum + ", !phoneMap.containsKey(phone.phoneNumber):" + !phoneSet.contains(callPlan.phoneNum) + ", allPhoneNumbers.contains(phone.phoneNumber):" + pns.contains(callPlan.phoneNum) + ", !notCurUserIdcallPlanSet.contains(callPlan.phoneNum):" + !phones.contains(callPlan.phoneNum));

					// The literal text "(null)" is turned into an empty number before the skip
					// test, so it is treated like a missing number.
					if(!StringUtils.isEmpty(callPlan.phoneNum) && callPlan.phoneNum.equals("(null)")) {
						callPlan.phoneNum = "";
					}
					
					// Under overwrite a plan is skipped when it has a number or is not a gift, its
					// number is not among this user's numbers, and the number is in the
					// all-numbers list or the trial-number set.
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
				String productId = deliver.toProductId(callPlan.productId);
				values.put("productId", productId);
				values.put("phoneNumber", callPlan.phoneNum);
				// A plan name resolved from the product id wins. The server's planName is used
				// only when that lookup is empty.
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
				// The brackets from Arrays.toString are stripped, so an array {1, 44} is stored as
				// "1, 44". A null array is stored as "null".
				values.put("callScope", Arrays.toString(callPlan.callScope).replace("[", "").replace("]", ""));
				values.put("textScope", Arrays.toString(callPlan.textScope).replace("[", "").replace("]", ""));
				values.put(DbCloser.TrialCallColumns.SUBSCRIPTION_RECEIPT, callPlan.subscriptionReceipt);
				long c;
				
				// A gift plan with no number is matched by planId alone, without userId, because
				// the row may belong to the gift sender's local account.
				if (callPlan.giftFlag == 1 && StringUtils.isEmpty(callPlan.phoneNum)) {
					boolean t = hasTrialCallForPlan(callPlan.planId+"");
					Logger.info("TelviVexTableOperation", "local has giftPlanid:"+callPlan.planId+", result:"+t);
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
						long gifter = callPlan.giftSender;
						// The row goes to the current userId when the current user sent the gift.
						// Otherwise it goes to the sender's local user id, unless the lookup
						// returns -1.
						if (gifter == AppSession.getInstance().getCurrentUser(true).id) {
							values.put("userId", userId);
						}else {
							int giuser = CallLogHelper
									.getLocalUserId(gifter,AppSession.getInstance().getContext());
							
							if (giuser != -1) {
								userId = giuser+"";
								values.put("userId", userId);
							}else {
								values.put("userId", userId);
							}
						}
						
						c = db.update("tb_private_trialcall", values,
								"planId = ? ",
								new String[] { callPlan.planId +"" });

						if (c <= 0) {
							Logger.info("TelviVexTableOperation", "callPlan update:planId:"+callPlan.planId+", userId:" + userId + ",  result "+c+" , so need insert");
							long c1 = db.insert("tb_private_trialcall", null, values);
							count += c1;
						}else {
							Logger.info("TelviVexTableOperation", "callPlan update:planId:"+callPlan.planId+", userId:" + userId + ",  update ok");
							count += c;
						}
					}
				} else {
					values.put("userId", userId);
					// Plans with a number, or that are not gifts, are upserted by userId and
					// phoneNumber. An insert happens only when the update touched no row.
					c = db.update("tb_private_trialcall", values, "userId = ? and phoneNumber = ? ", new String[]{userId,callPlan.phoneNum});
					if (c <= 0) {
						Logger.info("TelviVexTableOperation", "callPlan update:planId:"+callPlan.planId+", userId:" + userId + ",  result "+c+" , so need insert eT:"+callPlan.endTime+" "+callPlan.phoneNum);
						long insert = db.insert("tb_private_trialcall", null, values);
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
		
		// Success requires count to equal callPlans.size(). Plans skipped under overwrite add
		// nothing, so any skip makes the result false, as does a rolled-back transaction.
		if (count == callPlans.size()) {
			success = true;
		}
		return success;
	}

	public static final boolean isPhoneActive (String userId, PhoneBean phone) {
		// A null phone, or a non-primary phone with expireTime <= 0, is never active.
		if (phone == null || (!phone.primaryFlag && (long)phone.expireTime <= 0l)) {
			return false;
		}
		
		int count = countPhoneNumbers(userId);
		
		if(count <= 0) {
			return false;
		}
		
		// A primary phone counts as active only when an unbound phone also exists for the user.
		if ((phone != null && phone.primaryFlag)) {
			PhoneBean phoneN = findUnboundPhone(userId);
			if (phoneN == null) {
				return false;
			}
		}
		
		return true;
	}
	
	public static final boolean savePhoneNumber(String userId, PrivatePhoneItemOfMine phoneItem,boolean needFindUnoundPhone) {
		if (StringUtils.isEmpty(userId) || phoneItem == null) return false;
		boolean success = false;
		int count = 0;
		SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
		db.beginTransaction();
		
		try {
			ContentValues values = new ContentValues();
			// Existing primaries are demoted before the target row is written. Doing it afterwards
			// would also demote the new primary.
			if (phoneItem.primaryFlag) {
				//get current primary phoneNumber, and set it's primaryFlag = false
				values.put("primaryFlag", 0);
				db.update("tb_private_number", values, "userId=? and primaryFlag=?", new String[] {userId, String.valueOf(1)});
			}//unbind phone set primaryFlag 1;
			else if(needFindUnoundPhone) {
				// When the item is not primary, the unbound phone is promoted to primary. If none
				// exists, the return exits before setTransactionSuccessful, so nothing is
				// committed.
				PhoneBean unboundPhone = findUnboundPhone(userId);
				
				if (unboundPhone == null) {
					return false;
				}
				
				values.clear();
				values.put("primaryFlag", 1);
				db.update("tb_private_number", values, "userId=? and phoneNumber=?", new String[] {userId, unboundPhone.phoneNumber});
				
			}
		
			values.clear();
			values.put("displayName", phoneItem.displayName);
			values.put("primaryFlag", phoneItem.primaryFlag ? 1 : 0);
			values.put("silentFlag", phoneItem.silentFlag ? 1 : 0);
			values.put("suspendFlag", phoneItem.suspendFlag ? 1 : 0);
			values.put("callForwardFlag", phoneItem.callForwardFlag ? 1 : 0);
			values.put("forwardNumber", phoneItem.forwardNumber);
			// Update only, no insert. The result is false when the user has no row for
			// phoneItem.phoneNumber.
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
	
	public static final boolean updateGetNumberTimeByTradeNo(String userId, long tradeNo) {
		if (StringUtils.isEmpty(userId) || tradeNo < 0) return false;
		String phoneNumber = null;
		Cursor cursor = null;
		SQLiteDatabase queryDb = getDatabase(AppSession.getInstance().getContext());
		try {
			cursor = queryDb.query("tb_private_tradeno", null, "userId=? and tradeno=?", new String[] {userId,String.valueOf(tradeNo)}, null, null, null);
			
			if (cursor == null) {
				return false;
			}
			// Only the first matching trade row is used. If none matches, phoneNumber stays null
			// and no update runs.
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
		if (!StringUtils.isEmpty(phoneNumber)) {
			// This is a separate handle from the query above, which was already closed. No
			// transaction is used, and the update is a single statement.
			SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
			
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
	
	public static final boolean deletePhoneNumbers(String userId) {
		if (StringUtils.isEmpty(userId))
			return false;
		int c = 0;
		SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
		
		try {
			c = db.delete("tb_private_number", "userId=?", new String[] {userId});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbCloser.close(db, null);
		}
		// False both when no row matched and when the delete threw.
		return c > 0;
	}
	
	public static final boolean deleteAllTradeNos() {
		int c = 0;
		SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
		
		try {
			// Null where-clause: removes trade rows of every user, not just the current one.
			c = db.delete("tb_private_tradeno", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbCloser.close(db, null);
		}
		return c > 0;
	}

	public static final boolean updatePhoneStatus(String userId, long tradeNo, int newStatus, int plainId,String couponId,String productId,String paymentId,int flag) {
		if (StringUtils.isEmpty(userId)) return false;
		int c = 0;
		PhoneBean phone = findPhoneBean(userId, queryPhoneNumberByTradeNo(userId, tradeNo,productId,paymentId,flag));
		Logger.info("TelviVexTableOperation", newStatus + ", " + "phone == null:" + (phone == null));
		if (phone == null) return false;
		
		// A number with serverFlag 0 cannot move to status 5 or 1.
		if (phone.serverFlag == 0 && (newStatus == 5 || newStatus == 1)) {
			return false;
		}
			
			if (newStatus == 0) {
				Vector<String> phoneList = new Vector<String>();
				phoneList.add(phone.getFullNumber());
				// The SMS gateway request is sent before the local write, so it goes out even if
				// the update below fails.
				Jucore.getInstance().getVirtualNumberInst().GetSMSGateway(0L, 100, phoneList);
			}
			
			SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
		
			try {
				ContentValues values = new ContentValues();
		        values.put("status", newStatus);
		        values.put("couponId", couponId);
		        // getNumberTime is stamped with the current time only when a number time already
		        // exists. planId is written only when positive.
		        if (phone.numberTime > 0) {
		        	values.put("getNumberTime", System.currentTimeMillis());
				}
		        if (plainId > 0) {
		            values.put("planId", plainId);
		        }
		        if ((long)phone.expireTime <= 0l) {
		        	values.put("suspendFlag", 0);
				}
		        // Keyed by phoneNumber alone, so rows of any user holding this number are updated.
		        c += db.update("tb_private_number", values, "phoneNumber=?", new String[]{phone.phoneNumber});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DbCloser.close(db, null);
			}
			
		Logger.info("TelviVexTableOperation", "updatePhoneNumber==userId:"+userId+", phonenumber:"+phone.phoneNumber+", status:"+newStatus+",getdatetime:"+phone.numberTime);
		
		return c > 0;
	}
	
	public static ArrayList<PhoneBean> getPhoneBeans(
			String userId, String phoneNumber) {
		return queryPhoneNumberBeans(userId, phoneNumber,false, false);
	}
	
	public static final boolean updateTrialCallProductId(String userId,String phoneNumber, String productId) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(phoneNumber)) return false;
		
		boolean success = false;
		SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
		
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
	
	public static final boolean deletePrivateHistory(String userId) {
		Logger.info("TelviVexTableOperation", "deleteHistory22, userId:"+userId);
		if (StringUtils.isEmpty(userId)) return false;
		int count = 0;
		SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
		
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
	
	public static final String generateDisplayName(Resources resources, List<String> displayNames) {
		int numberCount = displayNames.size();
		String displayName = resources.getString(R.string.private_displayname, numberCount);
		// Numbering starts at the count of existing names and increases until the formatted name
		// is unused. With 3 names it tries 3, then 4, and so on. An empty list starts at 0.
		while (displayNames.contains(displayName)) {
			numberCount++;
			displayName = resources.getString(R.string.private_displayname, numberCount);
		}
		return displayName;
	}
	
	public static final boolean deleteTradeNoByProduct(String productId,String paymentId){ 
		Logger.info("TelviVexTableOperation", "deleteTradeNo222, productId:"+productId+", paymentId:"+paymentId);

		if (StringUtils.isEmpty(productId) || StringUtils.isEmpty(paymentId)) return false;
	    SQLiteDatabase db = getDatabase(AppSession.getInstance().getContext());
	   long c = 0;
	   try {
	        ContentValues values = new ContentValues();
	        // Soft delete: rows are flagged with is_delete = 1 and stay in the table.
	        // deleteAllTradeNos removes rows outright.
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
}
