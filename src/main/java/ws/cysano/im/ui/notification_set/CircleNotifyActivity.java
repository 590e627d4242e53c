package ws.cysano.im.ui.notification_set;

import ws.cysano.im.ui.view.BaseActivity;

/** The notifications of a circle. */
public class CircleNotifyActivity extends BaseActivity {

}
