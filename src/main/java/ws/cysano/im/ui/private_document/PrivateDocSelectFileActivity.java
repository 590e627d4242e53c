package ws.cysano.im.ui.private_document;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import app.model.cloud.StorageConfig;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Picks a private document of the vault to send: the one tapped goes back as "path" with its
 * manifest ("manifestPath": its title on the first line, its file on the second).
 */
public class PrivateDocSelectFileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> documents = AlbumsActivity1.fileNames(StorageConfig.documentDir);
        ListView list = AlbumsActivity1.showList(this, R.string.safebox_document, documents);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = StorageConfig.documentDir + documents.get(position);
            File manifest = new File(StorageConfig.tempPath, documents.get(position) + ".manifest");
            manifest.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(manifest)) {
                out.write(documents.get(position) + "\n" + path + "\n");
            } catch (IOException e) {
                finish();
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("manifestPath", manifest.getPath()).putExtra("path", path));
            finish();
        });
    }
}
