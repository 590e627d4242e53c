package ws.cysano.im.JucoreAdp.CbImplement;

/**
 * Takes the client library's downloads of content objects.
 */
public class ContentObjectDownloadCallback {
}
