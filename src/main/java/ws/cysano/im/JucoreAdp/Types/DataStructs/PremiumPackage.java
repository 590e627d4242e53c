package ws.cysano.im.JucoreAdp.Types.DataStructs;

/**
 * A premium package the user owns.
 */
public class PremiumPackage {
}
