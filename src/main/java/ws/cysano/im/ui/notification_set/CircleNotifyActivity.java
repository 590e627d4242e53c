package ws.cysano.im.ui.notification_set;

import android.os.Bundle;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The notifications of a circle (extra "CID", the circle's id, the group id that its messages' pushes carry). */
public class CircleNotifyActivity extends BaseActivity {
    static final int[][] SWITCHES = {{R.id.notifications_groups_switch, 4}};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationsActivity.show(this, R.layout.circle_notify, String.valueOf(getIntent().getLongExtra("CID", 0)), SWITCHES);
    }
}
