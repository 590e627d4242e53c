package applock.pwd;

import android.content.Context;

import kexin.app.core.model.KexinData;

/** The call screen shows over the others during a call: the app lock then waits. */
public class CallOverlayManager {

    public static boolean shouldStartService(Context context) {
        return !KexinData.getInstance().getCallState().inCall;
    }
}
