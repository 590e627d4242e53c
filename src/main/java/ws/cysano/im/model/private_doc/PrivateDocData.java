package ws.cysano.im.model.private_doc;

/** A private document described by its manifest. */
public class PrivateDocData {
    public String title;
    public String path;
    public long fileSize;
}
