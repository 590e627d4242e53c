package ws.cysano.im.JucoreAdp.Types.DataStructs;

/**
 * One private number the server lists for the user, with its settings. Times are in the server's
 * unit; expireTime may also carry the -0.6 and -0.5 markers.
 */
public class PrivatePhoneItemOfMine {
    public int countryCode;
    public int areaCode;
    public String phoneNumber;
    public int payType;
    public double gainTime;
    public double payTime;
    public double expireTime;
    public double rewardTime;
    public String displayName;
    public boolean primaryFlag;
    public boolean silentFlag;
    public boolean suspendFlag;
    public boolean callForwardFlag;
    public String forwardNumber;
    public int forwardCountryCode;
    public int forwardDestCode;
    public int defaultGreetings;
    public int voicemailStatus;
    public double voicemailExpireTime;
    public int useVoicemail;
    public String voicemailId;
    public int autoSMSReply;
    public String autoSMSContent;
    public int provision;
    public int status;
    public int providerId;
    public String packageServiceId;
    public long tradeNo;
    public String productId;
    public String paymentId;
    public int payWay;
    public int callPlanId;
    public long createTime;
    public boolean isPrettyNumber;
    public int reserved;
    public String transactionId;
}
