/*
 * Test stub that returns a canned stream-create reply: each call builds a new StreamResponse with
 * streamID 10000 and a null cookie, stores it in rData and returns it.
 */
package ws.cysano.im.JucoreAdp.TestStub.ResponseData;

import ws.cysano.im.JucoreAdp.Types.DataStructs.StreamResponse;

public class StreamCreateResponseData {
    public StreamResponse rData;

    /**
     * Does nothing, so rData is null until the first getResponseData call.
     */
    public StreamCreateResponseData() {

    }

    public StreamResponse getResponseData() {
        rData = new StreamResponse();
        rData.streamID = 10000;
        rData.cookie = null;
        return rData;
    }
}
