package ws.cysano.im.ui.private_document;

import android.os.Bundle;

import app.model.cloud.StorageConfig;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.view.BaseActivity;

/** The documents kept in the vault. */
public class PrivateDocumentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumsActivity1.showList(this, R.string.safebox_document, AlbumsActivity1.fileNames(StorageConfig.documentDir));
    }
}
