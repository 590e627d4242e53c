package ws.cysano.im.ui.hidemode;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import app.hidemode.receiver.TestDialReceiver;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** Tries the hidden mode: dialing the code while this screen shows must open the app. */
public class TestDialActivity extends BaseActivity {
    public TestDialReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.hide_test_dial);
        setContentView(text);
        receiver = new TestDialReceiver(this);
        IntentFilter filter = new IntentFilter("ws.cysano.im.action.APP_LAUNCH_CALL_CATCHED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
