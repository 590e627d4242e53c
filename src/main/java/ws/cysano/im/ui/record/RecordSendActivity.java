package ws.cysano.im.ui.record;

import android.os.Bundle;

import app.model.cloud.StorageConfig;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.note.NoteActivity;
import ws.cysano.im.ui.view.BaseActivity;

/** Picks a recording of the vault to send in a conversation. */
public class RecordSendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoteActivity.showFiles(this, R.string.safebox_audio, StorageConfig.recordDir, true);
    }
}
