package ws.cysano.im.ui.others;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.graphical_psw.SetLockActivity;
import ws.cysano.im.ui.others.help.TipsTricksActivity;
import ws.cysano.im.ui.view.BaseActivity;

/** The vault edition's settings, in place of the other editions' top-right menu: the lock and the help. */
public class SafeBoxSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumsActivity1.showList(this, R.string.safebox_set,
                Arrays.asList(getString(R.string.safebox_lock), getString(R.string.safebox_help)))
                .setOnItemClickListener((parent, view, position, id) ->
                        startActivity(new Intent(this, position == 0 ? SetLockActivity.class : TipsTricksActivity.class)));
    }
}
