package ws.cysano.im.ui.call;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import call.ui.CallHistoryManagerFragment;
import call.ui.CallHistoryRefreshTask;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The call history on a screen of its own: the calls tab's screen, its list read again each time
 * the screen comes back.
 */
public class CallHistoryManagerActivity extends BaseActivity {
    public CallHistoryManagerFragment fragment;

    public static void refreshHistory(CallHistoryManagerActivity activity) {
        CallHistoryManagerFragment.refreshHistory(activity.fragment);
        CallHistoryManagerFragment.refreshView(activity.fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_history_manager);
        fragment = (CallHistoryManagerFragment) getSupportFragmentManager().findFragmentById(R.id.call_history_content);
        if (fragment == null) {
            fragment = new CallHistoryManagerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.call_history_content, fragment).commitNow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).post(new CallHistoryRefreshTask(this));
    }
}
