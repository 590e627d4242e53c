package ws.cysano.im.JucoreAdp.CbImplement;

/**
 * Takes the client library's uploads of content objects.
 */
public class ContentObjectUploadCallback {
}
