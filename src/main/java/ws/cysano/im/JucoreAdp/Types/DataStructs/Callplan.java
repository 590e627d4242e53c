/*
 * Plain record of one call plan. It is not Serializable, unlike its neighbours. It holds plan
 * identity and name, minute and text totals with outgoing and incoming usage, call and text scope
 * arrays, start and end times, gift fields, a receipt string and a phone number.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

public class Callplan {
	public int status;
	public int planId;
	public String productId;
	public String planName;
	public int maxTotalMinutes;
	public int usedMinutesOut;
	public int usedMinutesIn;
	public int maxTotalTexts;
	public int usedTextsOut;
	public int usedTextsIn;
	public int planType;
	public int[] callScope;
	public int[] textScope;
	public long startTime;
	public int expiration;
	public long endTime;
	public String subscriptionReceipt;
	public int giftFlag;
	public long giftSender;
	public String phoneNum;
}
