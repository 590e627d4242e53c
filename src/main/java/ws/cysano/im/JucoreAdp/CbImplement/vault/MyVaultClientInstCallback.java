package ws.cysano.im.JucoreAdp.CbImplement.vault;

import android.content.Context;

import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;

/**
 * The client library's replies in the vault build.
 */
public class MyVaultClientInstCallback extends MyClientInstCallback {

    public MyVaultClientInstCallback(Context context) {
        super(context);
    }
}
