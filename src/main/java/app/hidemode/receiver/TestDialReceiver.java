/*
 * Listens, for one TestDialActivity, for the APP_LAUNCH_CALL_CATCHED broadcast. When the
 * hideTestMode preference is on, it opens HideSetActivity with isSetted set to true and closes the
 * test dial screen. Any other action, or this broadcast while the preference is off, leaves
 * everything as it was.
 */
package app.hidemode.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.telvivex.db.PrefKeys;

import ws.cysano.im.ui.hidemode.HideSetActivity;
import ws.cysano.im.ui.hidemode.TestDialActivity;

/**
 * 广播接收处理
 */
public class TestDialReceiver extends BroadcastReceiver {
    public final TestDialActivity testDialActivity;

    public TestDialReceiver(TestDialActivity testDialActivity) {
        this.testDialActivity = testDialActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ws.cysano.im.action.APP_LAUNCH_CALL_CATCHED")) {
            if (PrefKeys.getBoolean("hideTestMode", testDialActivity)) {// 测试是否是隐藏模式
                Intent intent2 = new Intent(testDialActivity,
                        HideSetActivity.class);
                intent2.putExtra("isSetted", true);
                testDialActivity.startActivity(intent2);
                // Finishing right after starting the next screen takes the test dial screen off
                // the back stack, so Back does not return to it.
                testDialActivity.finish();
            }
        }
    }
}
