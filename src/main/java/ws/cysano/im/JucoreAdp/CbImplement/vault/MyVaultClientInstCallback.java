package ws.cysano.im.JucoreAdp.CbImplement.vault;

import android.content.Context;

import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;

/**
 * The callback a screen of the vault build registers with Jucore.
 */
public class MyVaultClientInstCallback extends MyClientInstCallback {

    public MyVaultClientInstCallback(Context context) {
        super(context);
    }
}
