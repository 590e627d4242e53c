package ws.cysano.im.ui.record;

import ws.cysano.im.ui.view.BaseActivity;

/** Records a voice message to send. */
public class RecordSendActivity extends BaseActivity {

}
