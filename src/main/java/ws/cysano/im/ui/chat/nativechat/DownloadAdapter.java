package ws.cysano.im.ui.chat.nativechat;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The downloads of message files. */
public class DownloadAdapter implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The files whose download was cancelled. */
    public static final Set<Long> cancelled = Collections.synchronizedSet(new HashSet<Long>());

    public void compositCancelDownloadTask(long fileObjectId) {
        cancelled.add(fileObjectId);
    }
}
