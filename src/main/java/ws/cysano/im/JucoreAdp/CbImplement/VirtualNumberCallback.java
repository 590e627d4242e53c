package ws.cysano.im.JucoreAdp.CbImplement;

/**
 * Takes the client library's private-number replies.
 */
public class VirtualNumberCallback {
}
