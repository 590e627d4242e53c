package ws.cysano.im.JucoreAdp.ClientInst;

import java.util.Vector;

import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;

/**
 * The client library's private-number calls.
 */
public interface IVirtualNumberInstance {

    /** Asks for the SMS gateway of each number; the reply comes back through the callback. */
    void GetSMSGateway(long cookie, int tag, Vector<String> phoneNumbers);

    /** Sends a number's settings (name, primary flag) to the server. */
    void TelviVexSetting(long cookie, int tag, TelviVexSettingParam param);
}
