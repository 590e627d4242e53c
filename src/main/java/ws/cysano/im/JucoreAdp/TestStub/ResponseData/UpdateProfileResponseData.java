/*
 * Test stub whose getResponseData builds a new UpdateProfileResponse on each call, stores it in
 * rData and returns it.
 */
package ws.cysano.im.JucoreAdp.TestStub.ResponseData;

import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateProfileResponse;

public class UpdateProfileResponseData {
    public UpdateProfileResponse rData;

    public UpdateProfileResponse getResponseData() {
        rData = new UpdateProfileResponse();
        return rData;
    }
}
