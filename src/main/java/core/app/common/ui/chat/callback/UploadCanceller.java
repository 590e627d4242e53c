package core.app.common.ui.chat.callback;

import ws.cysano.im.ui.chat.nativechat.DownloadAdapter;

/** Stops the upload of a file. */
public class UploadCanceller {
    public void cancelUpload(long fileObjectId) {
        DownloadAdapter.cancelled.add(fileObjectId);
    }
}
