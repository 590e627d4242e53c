package ws.cysano.im.ui.guide_page;

import ws.cysano.im.ui.view.BaseActivity;

/** Introduces the cloud storage (extra "everyShow": shown each time). */
public class GuidePageCloudStorageActivity extends BaseActivity {
}
