package ws.cysano.im.ui.note;

import android.os.Bundle;

import app.model.cloud.StorageConfig;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.view.BaseActivity;

/** The notes kept in the vault. */
public class NoteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumsActivity1.showList(this, R.string.safebox_note, AlbumsActivity1.fileNames(StorageConfig.noteDir));
    }
}
