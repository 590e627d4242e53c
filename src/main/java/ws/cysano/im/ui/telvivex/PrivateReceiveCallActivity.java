package ws.cysano.im.ui.telvivex;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Timer;

import app.broadcast.BroadcastActions;
import app.model.AppSession;
import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.TelviVexTable;
import app.telvivex.handlers.ReceiveCallReceiver;
import app.telvivex.handlers.ReceiveCallRefreshTask;
import app.telvivex.handlers.ReceiveCallTaskCallback;
import app.telvivex.handlers.ReceiveCallThread;
import app.telvivex.handlers.ReceiveCallTimerTask;
import kexin.app.core.model.KexinData;
import kexin.app.core.model.call.CallService;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Voip.VoipSession;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The incoming call screen for a call to a private number: shows the caller, answers and hangs
 * up. The ended call is recorded in the call history.
 */
public class PrivateReceiveCallActivity extends BaseActivity {
    public int launchState;
    public VoipSession callManager;
    /** True while the call rings or runs on this screen. */
    public boolean receiving;
    public long startTime;
    public final Timer timer = new Timer();
    public final BroadcastReceiver receiver = new ReceiveCallReceiver(this);
    public TextView timeView;
    public ImageView signalView;
    public View passwordLayout;

    public static VoipSession getCallManager(PrivateReceiveCallActivity activity) {
        return activity.callManager;
    }

    public static ImageView getSignalView(PrivateReceiveCallActivity activity) {
        return activity.signalView;
    }

    public static View getPasswordLayout(PrivateReceiveCallActivity activity) {
        return activity.passwordLayout;
    }

    public static void setReceiving(PrivateReceiveCallActivity activity, boolean receiving) {
        activity.receiving = receiving;
    }

    /** Seconds since the call connected; 0 before. */
    public static long getCallTime(PrivateReceiveCallActivity activity) {
        VoipSession session = activity.callManager;
        return session.state == VoipSession.CONNECTED ? (System.currentTimeMillis() - session.connectedTime) / 1000 : 0;
    }

    public static void updateCallTime(final PrivateReceiveCallActivity activity, final long seconds) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.timeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }
        });
    }

    /** The microphone may be used: the call is answered. */
    public static void onPhoneNumberConfirmed(PrivateReceiveCallActivity activity, String phoneNumber) {
        KexinData.CallState state = KexinData.getInstance().getCallState();
        state.ringType = 0;
        state.ringing = false;
        state.inCall = true;
        activity.findViewById(R.id.answer_btn).setVisibility(View.GONE);
        new ReceiveCallThread(activity).start();
        activity.timer.schedule(new ReceiveCallRefreshTask(activity), 0L, 1000L);
        if (PreferenceHelper.getBoolean("StrongPassword", activity)) {
            activity.timer.schedule(new ReceiveCallTimerTask(activity), 3000L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchState = getIntent().getIntExtra("launchState", 0);
        callManager = VoipSession.incoming;
        if (callManager == null) {
            new CallService().stop();
            finish();
            return;
        }
        setContentView(R.layout.view_private_receive_call);
        receiving = true;
        startTime = System.currentTimeMillis();
        ((TextView) findViewById(R.id.receive_number)).setText("+" + callManager.remoteNumber);
        timeView = (TextView) findViewById(R.id.receive_time);
        timeView.setText(R.string.call_state_incoming);
        signalView = (ImageView) findViewById(R.id.iv_signal);
        passwordLayout = findViewById(R.id.ll_password);
        findViewById(R.id.answer_btn).setOnClickListener(this);
        findViewById(R.id.hangup_btn).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(BroadcastActions.NETWORK_QUALITY_ACTION);
        filter.addAction(BroadcastActions.CALL_FINISH_ACTION);
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.answer_btn) {
            if (checkPermissions("PrivateReceiveCallActivity", "microphone", true,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new ReceiveCallTaskCallback(this, callManager.remoteNumber))) {
                onPhoneNumberConfirmed(this, callManager.remoteNumber);
            }
        } else if (v.getId() == R.id.hangup_btn) {
            receiving = false;
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callManager == null) {
            return;
        }
        unregisterReceiver(receiver);
        timer.cancel();
        HistoryBean call = new HistoryBean();
        call.duration = callManager.hangUp();
        call.phoneNumber = callManager.remoteNumber;
        call.localNumber = callManager.localNumber;
        call.incoming = true;
        call.time = startTime;
        TelviVexTable.saveCallHistory(String.valueOf(AppSession.getInstance().getUserId()), call);
        new CallService().stop();
        BroadcastActions.send(BroadcastActions.ACTION_HISTORY_UPDATED, this);
    }
}
