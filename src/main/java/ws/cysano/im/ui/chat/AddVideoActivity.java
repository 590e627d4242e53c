package ws.cysano.im.ui.chat;

import android.os.Bundle;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** Picks how a video is added to a conversation: the row chosen goes back as "result". */
public class AddVideoActivity extends BaseActivity {
    public static final String[] RESULTS = {"takeVideo", "chooseVideo", "chooseHiddenVideo"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AddPhotoActivity.pick(this, R.string.chat_tab_video, R.array.chat_add_video, RESULTS);
    }
}
