package ws.cysano.im.JucoreAdp.AdaptorToJni;

import java.util.Vector;

import ws.cysano.im.JucoreAdp.ClientInst.IVirtualNumberInstance;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;

/**
 * Stand-in for the client library's native private-number calls: keeps the requests it is given
 * for the server side that answers them.
 */
public class NativeVirtualNumber implements IVirtualNumberInstance {
    public final Vector<String> gatewayRequests = new Vector<String>();

    @Override
    public synchronized void GetSMSGateway(long cookie, int tag, Vector<String> phoneNumbers) {
        gatewayRequests.addAll(phoneNumbers);
    }

    public final Vector<TelviVexSettingParam> settingRequests = new Vector<TelviVexSettingParam>();

    @Override
    public void TelviVexSetting(long cookie, int tag, TelviVexSettingParam param) {
        settingRequests.add(param);
    }
}
