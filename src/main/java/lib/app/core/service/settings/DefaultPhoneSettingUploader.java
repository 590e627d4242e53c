package lib.app.core.service.settings;

import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.telvivex.bean.PhoneBean;

/** Sends all of the number's settings as the bean holds them; the reply is SET_PRIVATE_NUMBER_PARAM. */
public class DefaultPhoneSettingUploader implements PhoneSettingUploader {
    private final long cmdCookie;

    public DefaultPhoneSettingUploader() {
        this(0L);
    }

    /** Sends under the cookie: 4 for the replies the number screens' receivers take. */
    public DefaultPhoneSettingUploader(long cmdCookie) {
        this.cmdCookie = cmdCookie;
    }

    @Override
    public void upload(int cmdTag, PhoneBean phone) {
        TelviVexSettingParam param = new TelviVexSettingParam();
        param.phoneNumber = phone.phoneNumber;
        param.displayName = phone.displayName;
        param.primaryFlag = phone.primaryFlag ? 1 : 0;
        param.silentFlag = phone.silentFlag ? 1 : 0;
        param.suspendFlag = phone.suspendFlag ? 1 : 0;
        param.callForwardFlag = phone.callForwardFlag ? 1 : 0;
        param.forwardNumber = phone.forwardNumber;
        param.forwardCountryCode = phone.forwardCountryCode;
        param.forwardDestCode = phone.forwardDestCode;
        param.useVoicemail = phone.useVoicemail;
        param.defaultGreetings = phone.defaultGreetings;
        param.autoSMSReply = phone.autoSMSReply;
        param.voicemailId = phone.voicemailId;
        param.autoSMSContent = phone.autoSMSContent;
        Jucore.getInstance().getVirtualNumberInst().TelviVexSetting(cmdCookie, cmdTag, param);
    }
}
