package ws.cysano.im.ui.record;

import android.os.Bundle;

import app.model.cloud.StorageConfig;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.view.BaseActivity;

/** The recordings kept in the vault. */
public class RecordListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumsActivity1.showList(this, R.string.safebox_audio, AlbumsActivity1.fileNames(StorageConfig.recordDir));
    }
}
