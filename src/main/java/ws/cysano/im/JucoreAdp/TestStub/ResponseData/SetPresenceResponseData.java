/*
 * Test stub whose getResponseData builds a new CommonCmdResponse, keeps it in rData and returns
 * it.
 */
package ws.cysano.im.JucoreAdp.TestStub.ResponseData;

import ws.cysano.im.JucoreAdp.Types.DataStructs.CommonCmdResponse;

public class SetPresenceResponseData {
    public CommonCmdResponse rData;

    public CommonCmdResponse getResponseData() {
        rData = new CommonCmdResponse();
        return rData;
    }
}
