package ws.cysano.im.ui.call;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;

import app.util.ActivityTracker;
import app.util.ToastUtils;
import call.ui.DialPadClickListener;
import call.ui.RemoteAnswerCancelTask;
import call.ui.RemoteAnswerConnectListener;
import call.ui.RemoteAnswerConnectThread;
import call.ui.RemoteAnswerDelayTask;
import call.ui.RemoteAnswerTimeoutTask;
import call.ui.RemoteAnswerUiTask;
import call.ui.RemoteCallHolder;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Voip.VoipSession;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The remote-answer dial pad: a number typed on the pad (or the keyboard it switches to) is called
 * over a secure call, which starts once the keys are exchanged; without an answer in time the
 * call is cancelled.
 */
public class RemoteAnswerCallActivity extends BaseActivity {
    /** Without an answer by then, the call is cancelled. */
    public static final long ANSWER_TIMEOUT_MS = 60000L;

    public EditText numberEdit;
    public View keypad;
    public TextView stateView;
    public VoipSession callSession;
    /** Set once the keys are exchanged. */
    public volatile boolean secure;
    public Timer answerTimer;
    public final Timer keyCheckTimer = new Timer();
    public final Timer uiTimer = new Timer();
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 18) {
                // The keyboard is up: typing goes on at the end of the number.
                numberEdit.setSelection(numberEdit.length());
            }
        }
    };

    public static EditText getNumberEdit(RemoteAnswerCallActivity activity) {
        return activity.numberEdit;
    }

    public static Handler getHandler(RemoteAnswerCallActivity activity) {
        return activity.handler;
    }

    public static VoipSession getCallSession(RemoteAnswerCallActivity activity) {
        return activity.callSession;
    }

    /** The call the engine is told about. */
    public static VoipSession getCallController(RemoteAnswerCallActivity activity) {
        return RemoteCallHolder.current;
    }

    public static Timer getKeyCheckTimer(RemoteAnswerCallActivity activity) {
        return activity.keyCheckTimer;
    }

    /** Between the dial pad and the keyboard. */
    public static void switchKeypad(RemoteAnswerCallActivity activity) {
        if (activity.keypad.getVisibility() == View.VISIBLE) {
            activity.keypad.setVisibility(View.GONE);
            activity.handler.postDelayed(new RemoteAnswerDelayTask(activity), 200L);
        } else {
            ActivityTracker.hideKeyboard(activity, activity.numberEdit);
            activity.keypad.setVisibility(View.VISIBLE);
        }
    }

    /** The microphone may be used: calls the number and waits for the keys and the answer. */
    public static void startDial(RemoteAnswerCallActivity activity, String number) {
        CallMsgManage.otherAES128Key = null;
        CallMsgManage.call_sessionID = 0L;
        activity.callSession = new VoipSession(null, number, VoipSession.CALLING);
        RemoteCallHolder.current = activity.callSession;
        activity.stateView.setText(R.string.call_state_calling);
        activity.findViewById(R.id.remote_answer_call_btn).setVisibility(View.GONE);
        new RemoteAnswerConnectThread(activity).start();
        activity.answerTimer = new Timer();
        activity.answerTimer.schedule(new RemoteAnswerCancelTask(activity), ANSWER_TIMEOUT_MS);
        activity.keyCheckTimer.schedule(new RemoteAnswerTimeoutTask(activity), 200L, 200L);
        activity.uiTimer.schedule(new RemoteAnswerUiTask(activity), 0L, 1000L);
    }

    /** The keys are exchanged: the call is answered and secure. */
    public void startSecureCall() {
        secure = true;
        Timer timer = answerTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_remote_answer_call);
        numberEdit = (EditText) findViewById(R.id.remote_answer_number);
        keypad = findViewById(R.id.remote_answer_keypad);
        stateView = (TextView) findViewById(R.id.remote_answer_state);
        DialPadClickListener keys = new DialPadClickListener(this);
        for (int row : new int[]{R.id.remote_answer_keypad, R.id.remote_answer_keys}) {
            ViewGroup group = (ViewGroup) findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setOnClickListener(keys);
            }
        }
        findViewById(R.id.remote_answer_call_btn).setOnClickListener(this);
        findViewById(R.id.hangup_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remote_answer_call_btn) {
            String number = numberEdit.getText().toString().trim();
            if (number.isEmpty()) {
                ToastUtils.show(this, R.string.toast_phonenumber_error);
            } else if (checkPermissions("RemoteAnswerCallActivity", "microphone", true,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new RemoteAnswerConnectListener(this, number))) {
                startDial(this, number);
            }
        } else if (v.getId() == R.id.hangup_btn) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        keyCheckTimer.cancel();
        uiTimer.cancel();
        Timer timer = answerTimer;
        if (timer != null) {
            timer.cancel();
        }
        if (callSession != null) {
            callSession.hangUp();
            RemoteCallHolder.current = null;
        }
    }
}
