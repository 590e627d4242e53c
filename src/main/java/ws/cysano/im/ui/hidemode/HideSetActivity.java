package ws.cysano.im.ui.hidemode;

import ws.cysano.im.ui.view.BaseActivity;

/** The hidden mode's settings: the app opens by dialing its code (extra "isSetted": the test call worked). */
public class HideSetActivity extends BaseActivity {
}
