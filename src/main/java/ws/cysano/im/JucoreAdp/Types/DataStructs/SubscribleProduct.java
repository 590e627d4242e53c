package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.util.Vector;

/**
 * A subscription group the user can buy from, with the store ids usable for it.
 */
public class SubscribleProduct {
    public String productId;
    public Vector<String> canUseIds;
}
