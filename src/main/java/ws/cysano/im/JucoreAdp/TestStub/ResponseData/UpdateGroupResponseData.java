/*
 * Test stub whose getResponseData builds a new UpdateGroupResponse on each call, stores it in
 * rData and returns it.
 */
package ws.cysano.im.JucoreAdp.TestStub.ResponseData;

import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateGroupResponse;

public class UpdateGroupResponseData {
    public UpdateGroupResponse rData;

    public UpdateGroupResponse getResponseData() {
        rData = new UpdateGroupResponse();
        return rData;
    }
}
