package ws.cysano.im.ui.cloud;

import ws.cysano.im.ui.view.BaseActivity;

/** The cloud storage plans to subscribe to, bought in the store. */
public class CloudPlanSubscribeActivity extends BaseActivity {
}
