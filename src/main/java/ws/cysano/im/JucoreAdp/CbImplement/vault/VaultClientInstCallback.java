package ws.cysano.im.JucoreAdp.CbImplement.vault;

import android.content.Context;

import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;

/**
 * The base callback of the vault build.
 */
public class VaultClientInstCallback extends ClientInstCallback {

    public VaultClientInstCallback(Context context) {
        super(context);
    }
}
