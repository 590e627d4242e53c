package ws.cysano.im.ui.albums;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.telvivex.db.AlbumDao;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The vault's hidden album: "currentId" "hidden" lists its photos, "visible" its videos, each by
 * its file's name. A conversation ("selecttype" "system") picks a photo of the device.
 */
public class AlbumsActivity1 extends BaseActivity {
    public ListView albumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("system".equals(getIntent().getStringExtra("selecttype"))) {
            pickSystemPhoto();
            return;
        }
        boolean photos = !"visible".equals(getIntent().getStringExtra("currentId"));
        List<String> names = new ArrayList<>();
        for (AlbumData file : photos ? AlbumDao.getPrivatePhotos(this) : AlbumDao.getPrivateVideos(this)) {
            names.add(new File(file.filePath).getName());
        }
        albumList = showList(this, photos ? R.string.safebox_photo : R.string.safebox_video, names);
    }

    /** A conversation picks a photo of the device's album: the one tapped goes back in "datas". */
    public void pickSystemPhoto() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        albumList = showList(this, R.string.safebox_photo, paths);
        albumList.setOnItemClickListener((parent, view, position, id) -> {
            AlbumData photo = new AlbumData();
            photo.path = paths.get(position);
            ArrayList<AlbumData> datas = new ArrayList<>();
            datas.add(photo);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("datas", datas));
            finish();
        });
    }

    /** Shows the vault's list screen with this title and these rows. */
    public static ListView showList(Activity activity, int title, List<String> rows) {
        activity.setContentView(R.layout.vault_list);
        ((BaseActivity) activity).setTitleText(activity.getString(title));
        ListView list = activity.findViewById(R.id.vault_list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setEmptyView(activity.findViewById(R.id.vault_list_empty));
        return list;
    }

    /** The names of the files in the vault's folder, which is made when missing. */
    public static List<String> fileNames(String folder) {
        File dir = new File(folder);
        dir.mkdirs();
        List<String> names = new ArrayList<>();
        String[] files = dir.list();
        if (files != null) {
            for (String name : files) {
                names.add(name);
            }
        }
        return names;
    }
}
