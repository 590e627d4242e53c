package ws.cysano.im.ui.albums;

import ws.cysano.im.ui.view.BaseActivity;

/** Picks videos of the device to send. */
public class VideosActivity extends BaseActivity {

}
