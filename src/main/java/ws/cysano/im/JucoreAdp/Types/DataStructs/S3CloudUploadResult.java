/*
 * Serializable holder for an upload's id, ETag, version and content type strings plus a completed
 * flag, without methods.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import java.io.Serializable;

public class S3CloudUploadResult implements Serializable {
    public static final long serialVersionUID = 1238097048724872923L;

    public String uploadId;
    public String eTag;
    public String version;
    public String contentType;
    public boolean completed;

}
