/*
 * Test stub that returns a canned session-create reply: each call builds a new SessionResponse
 * with sessionId 1 and reason 0, stores it in rData and returns it.
 */
package ws.cysano.im.JucoreAdp.TestStub.ResponseData;

import ws.cysano.im.JucoreAdp.Types.DataStructs.SessionResponse;

public class SessionCreateResponseData {
    public SessionResponse rData;

    /**
     * Does nothing, so rData stays null until getResponseData is first called.
     */
    public SessionCreateResponseData() {

    }

    public SessionResponse getResponseData() {
        rData = new SessionResponse();
        rData.sessionId = 1;
        rData.reason = 0;
        return rData;
    }
}
