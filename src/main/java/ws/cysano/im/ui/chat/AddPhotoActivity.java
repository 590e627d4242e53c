package ws.cysano.im.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.Arrays;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.view.BaseActivity;

/** Picks how a photo is added to a conversation: the row chosen goes back as "result". */
public class AddPhotoActivity extends BaseActivity {
    public static final String[] RESULTS = {"takePhoto", "choosePhoto", "chooseHiddenPhoto"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pick(this, R.string.chat_tab_image, R.array.chat_add_photo, RESULTS);
    }

    /** Lists the rows; the one tapped closes the screen with its result. */
    public static ListView pick(BaseActivity activity, int title, int rows, String[] results) {
        ListView list = AlbumsActivity1.showList(activity, title, Arrays.asList(activity.getResources().getStringArray(rows)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            activity.setResult(RESULT_OK, new Intent().putExtra("result", results[position]));
            activity.finish();
        });
        return list;
    }
}
