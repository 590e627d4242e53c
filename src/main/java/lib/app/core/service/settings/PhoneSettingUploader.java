package lib.app.core.service.settings;

import ws.cysano.im.telvivex.bean.PhoneBean;

/** Sends a number's settings to the number server under a command tag. */
public interface PhoneSettingUploader {
    void upload(int cmdTag, PhoneBean phone);
}
