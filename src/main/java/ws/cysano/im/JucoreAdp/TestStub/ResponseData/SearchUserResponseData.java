/*
 * Test stub whose getResponseData builds a new SearchUserResponse on every call, stores it in
 * rData and returns it.
 */
package ws.cysano.im.JucoreAdp.TestStub.ResponseData;

import ws.cysano.im.JucoreAdp.Types.DataStructs.SearchUserResponse;

public class SearchUserResponseData {
    public SearchUserResponse rData;

    public SearchUserResponse getResponseData() {
        rData = new SearchUserResponse();
        return rData;
    }
}
