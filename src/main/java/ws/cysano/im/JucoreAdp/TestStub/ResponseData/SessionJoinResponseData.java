/*
 * Test stub whose getResponseData builds a new SessionResponse, stores it in rData and returns it.
 */
package ws.cysano.im.JucoreAdp.TestStub.ResponseData;

import ws.cysano.im.JucoreAdp.Types.DataStructs.SessionResponse;

public class SessionJoinResponseData {
    public SessionResponse rData;

    public SessionResponse getResponseData() {
        rData = new SessionResponse();
        return rData;
    }
}
