package ws.cysano.im.JucoreAdp.CbImplement;

/**
 * Takes the client library's voice message events.
 */
public class WalkieTalkieCallback {
}
