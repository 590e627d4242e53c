package ws.cysano.im.ui.albums;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ws.cysano.cmn.R;
import ws.cysano.im.model.albums.VisibleAlbumData;
import ws.cysano.im.ui.view.BaseActivity;

/** Picks a video of the device to send in a conversation ("chat"): the one tapped goes back in "datas", with its length. */
public class VideosActivity extends BaseActivity {
    public ListView videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<VisibleAlbumData> videos = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        try (Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                VisibleAlbumData video = new VisibleAlbumData();
                video.filePath = c.getString(0);
                video.duration = c.getInt(1);
                videos.add(video);
                paths.add(video.filePath);
            }
        }
        videoList = AlbumsActivity1.showList(this, R.string.safebox_video, paths);
        videoList.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<VisibleAlbumData> datas = new ArrayList<>();
            datas.add(videos.get(position));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("datas", datas));
            finish();
        });
    }
}
