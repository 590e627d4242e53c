package ws.cysano.im.ui.call;

import android.app.Activity;
import android.os.Bundle;

import ws.cysano.im.model.friends.Friend;

/**
 * The incoming call screen for a friend's call: reads the caller and the call's origin.
 */
public class ReceiveCallActivity extends Activity {
    public Friend friend;
    public boolean fromNotification;
    public String callLog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friend = (Friend) getIntent().getSerializableExtra("friend");
        fromNotification = getIntent().getBooleanExtra("notification", false);
        callLog = getIntent().getStringExtra("callLog");
    }
}
