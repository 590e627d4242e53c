/*
 * Test stub whose getResponseData builds a new StreamResponse, keeps it in rData and returns it.
 */
package ws.cysano.im.JucoreAdp.TestStub.ResponseData;

import ws.cysano.im.JucoreAdp.Types.DataStructs.StreamResponse;

public class StreamJoinResponseData {
    public StreamResponse rData;

    public StreamResponse getResponseData() {
        rData = new StreamResponse();
        return rData;
    }
}
