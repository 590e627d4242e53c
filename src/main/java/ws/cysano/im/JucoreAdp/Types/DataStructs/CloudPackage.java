package ws.cysano.im.JucoreAdp.Types.DataStructs;

/**
 * A cloud storage package the user owns.
 */
public class CloudPackage {
}
