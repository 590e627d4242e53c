package ws.cysano.im.ui.group;

import ws.cysano.im.ui.view.BaseActivity;

/** The details of a circle. */
public class GroupDetailActivity extends BaseActivity {

}
