package ws.cysano.im.ui.albums;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.model.AppSession;
import app.telvivex.db.AlbumDao;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The photos of the conversations: received ("entry" 1) or sent (2) by the user. */
public class ReceivedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_simple_list);
        boolean sent = getIntent().getIntExtra("entry", 1) == 2;
        setCommonTitle(getString(sent ? R.string.messages_menu_sent : R.string.messages_menu_received));
        ((ListView) findViewById(R.id.messages_simple_listview)).setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, AlbumDao.getPhotoPaths(this, AppSession.getInstance().getUserId(), sent)));
    }
}
