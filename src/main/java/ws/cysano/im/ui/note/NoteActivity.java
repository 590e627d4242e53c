package ws.cysano.im.ui.note;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import app.model.cloud.StorageConfig;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.view.BaseActivity;

/** The notes kept in the vault; a conversation ("fromchat" 100) picks one to send. */
public class NoteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFiles(this, R.string.safebox_note, StorageConfig.noteDir, getIntent().getIntExtra("fromchat", 0) == 100);
    }

    /**
     * Lists the files of the vault's folder. When a conversation picks, the file tapped goes back
     * as "returnchatpath" with its name as "returnchattitle".
     */
    public static ListView showFiles(BaseActivity activity, int title, String folder, boolean pick) {
        List<String> files = AlbumsActivity1.fileNames(folder);
        ListView list = AlbumsActivity1.showList(activity, title, files);
        if (pick) {
            list.setOnItemClickListener((parent, view, position, id) -> {
                activity.setResult(RESULT_OK, new Intent().putExtra("returnchatpath", folder + files.get(position))
                        .putExtra("returnchattitle", files.get(position)));
                activity.finish();
            });
        }
        return list;
    }
}
