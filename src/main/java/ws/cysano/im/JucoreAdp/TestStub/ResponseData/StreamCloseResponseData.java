/*
 * Test stub whose getResponseData builds a new StreamCloseResponse on each call, stores it in
 * rData and returns it.
 */
package ws.cysano.im.JucoreAdp.TestStub.ResponseData;

import ws.cysano.im.JucoreAdp.Types.DataStructs.StreamCloseResponse;

public class StreamCloseResponseData {
    public StreamCloseResponse rData;

    public StreamCloseResponse getResponseData() {
        rData = new StreamCloseResponse();
        return rData;
    }
}
