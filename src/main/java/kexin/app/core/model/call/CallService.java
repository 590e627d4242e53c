package kexin.app.core.model.call;

import kexin.app.core.model.KexinData;

/**
 * The call service: stopping it ends any ringing or running call.
 */
public class CallService {

    public void stop() {
        KexinData.CallState state = KexinData.getInstance().getCallState();
        state.ringType = 0;
        state.ringing = false;
        state.inCall = false;
    }
}
