package ws.cysano.im.JucoreAdp.Types.DataStructs;

/**
 * The settings of one private number that TelviVexSetting sends.
 */
public class TelviVexSettingParam {
    public String phoneNumber;
    public String displayName;
    public int primaryFlag;
    public int silentFlag;
    public int suspendFlag;
    public int callForwardFlag;
    public int forwardCountryCode;
    public int forwardDestCode;
    public String forwardNumber;
    public int useVoicemail;
    public String voicemailId;
    public int defaultGreetings;
    public int autoSMSReply;
    public String autoSMSContent;
}
