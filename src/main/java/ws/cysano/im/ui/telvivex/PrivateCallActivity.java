package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import app.broadcast.BroadcastActions;
import app.friends.adapter.KeypadAdapter;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.telvivex.handlers.CallEndTask;
import app.telvivex.handlers.CallGridLayoutListener;
import app.telvivex.handlers.CallRefreshTask;
import app.telvivex.handlers.CallTimeoutFinishTask;
import app.telvivex.handlers.CallTimeoutTask;
import kexin.app.core.model.KexinData;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Voip.VoipSession;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The call screen of a call from a private number (localNumber) to phoneNumber: shows the number
 * (a friend called through the app: the friend's name) and the call's state, and hangs up. The ended
 * call is recorded in the call history.
 */
public class PrivateCallActivity extends BaseActivity {
    /** Without an answer by then, the call ends. */
    public static final long ANSWER_TIMEOUT_MS = 60000L;

    public String phoneNumber;
    public String targetCountryCode;
    public String localNumber;
    public String localCountryCode;
    /** The friend called through the app; null for a number. */
    public String name;
    public VoipSession session;
    public long startTime;
    public boolean ended;
    public final Timer callTimer = new Timer();
    public TimerTask timeoutTask;
    public TextView stateView;
    public GridView dialGrid;
    public KeypadAdapter dialAdapter;

    public static Timer getCallTimer(PrivateCallActivity activity) {
        return activity.callTimer;
    }

    public static GridView getDialGrid(PrivateCallActivity activity) {
        return activity.dialGrid;
    }

    public static KeypadAdapter getDialAdapter(PrivateCallActivity activity) {
        return activity.dialAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_call);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        targetCountryCode = getIntent().getStringExtra("targetCountryCode");
        localNumber = getIntent().getStringExtra("localNumber");
        localCountryCode = getIntent().getStringExtra("localCountryCode");
        name = getIntent().getStringExtra("name");

        ((TextView) findViewById(R.id.call_number)).setText(name != null ? name : "+" + phoneNumber);
        stateView = (TextView) findViewById(R.id.call_state);
        stateView.setText(R.string.call_state_calling);
        dialGrid = (GridView) findViewById(R.id.gv_call_keyboard);
        dialAdapter = new KeypadAdapter(this, 12);
        dialGrid.setAdapter(dialAdapter);
        dialGrid.getViewTreeObserver().addOnGlobalLayoutListener(new CallGridLayoutListener(this));
        findViewById(R.id.hangup_btn).setOnClickListener(this);

        KexinData.getInstance().getCallState().inCall = true;
        startTime = System.currentTimeMillis();
        session = new VoipSession(localNumber, phoneNumber, VoipSession.CALLING);
        timeoutTask = new CallTimeoutFinishTask(this);
        callTimer.schedule(timeoutTask, ANSWER_TIMEOUT_MS);
        callTimer.schedule(new CallRefreshTask(this), 1000L, 1000L);
        session.connect();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hangup_btn) {
            stateView.setText(R.string.call_state_ended);
            callTimer.schedule(new CallEndTask(this), 0L);
        } else {
            super.onClick(v);
        }
    }

    /** On the timer: shows the time since the call connected; a call that dropped ends. */
    public static void refreshCallState(final PrivateCallActivity activity) {
        final VoipSession session = activity.session;
        if (session.state == VoipSession.CONNECTED) {
            activity.timeoutTask.cancel();
            final long seconds = (System.currentTimeMillis() - session.connectedTime) / 1000;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.stateView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                }
            });
        } else if (session.state == VoipSession.ENDED && !activity.ended) {
            activity.callTimer.schedule(new CallTimeoutTask(activity), 0L);
        }
    }

    /** Nobody answered in time. */
    public static void onCallTimeout(final PrivateCallActivity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, R.string.call_no_answer, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Ends the call once and records it in the call history. */
    public synchronized void hangUp() {
        if (ended) {
            return;
        }
        ended = true;
        HistoryBean call = new HistoryBean();
        call.duration = session.hangUp();
        call.phoneNumber = phoneNumber;
        call.displayName = name;
        call.countryCode = Integer.parseInt(targetCountryCode);
        call.localNumber = localNumber;
        call.time = startTime;
        TelviVexTable.saveCallHistory(String.valueOf(AppSession.getInstance().getUserId()), call);
        KexinData.getInstance().getCallState().inCall = false;
        BroadcastActions.send(BroadcastActions.ACTION_HISTORY_UPDATED, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callTimer.cancel();
        hangUp();
    }
}
