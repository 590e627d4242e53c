package ws.cysano.im.ui.call;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.broadcast.BroadcastActions;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import kexin.app.core.model.KexinData;
import kexin.app.core.model.call.CallService;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Voip.VoipSession;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The incoming call screen for a friend's call: reads the caller and the call's origin, shows the
 * caller, answers and hangs up. The ended call is recorded in the call history.
 */
public class ReceiveCallActivity extends BaseActivity {
    public Friend friend;
    public boolean fromNotification;
    public String callLog;
    /** The call ringing in; null when the engine has none. */
    public VoipSession session;
    public long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friend = (Friend) getIntent().getSerializableExtra("friend");
        fromNotification = getIntent().getBooleanExtra("notification", false);
        callLog = getIntent().getStringExtra("callLog");
        session = VoipSession.incoming;
        startTime = System.currentTimeMillis();
        setContentView(R.layout.view_private_receive_call);
        ((TextView) findViewById(R.id.receive_number)).setText(friend == null ? "" : friend.getName());
        ((TextView) findViewById(R.id.receive_time)).setText(R.string.call_state_incoming);
        findViewById(R.id.answer_btn).setOnClickListener(this);
        findViewById(R.id.hangup_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.answer_btn && session != null) {
            session.connect();
            KexinData.getInstance().getCallState().ringing = false;
            KexinData.getInstance().getCallState().inCall = true;
            v.setVisibility(View.GONE);
        } else if (v.getId() == R.id.hangup_btn) {
            if (session != null) {
                HistoryBean call = new HistoryBean();
                call.phoneNumber = session.remoteNumber;
                call.displayName = friend == null ? null : friend.getName();
                call.incoming = true;
                call.time = startTime;
                call.duration = session.hangUp();
                TelviVexTable.saveCallHistory(String.valueOf(AppSession.getInstance().getUserId()), call);
                BroadcastActions.send(BroadcastActions.ACTION_HISTORY_UPDATED, this);
            }
            new CallService().stop();
            finish();
        } else {
            super.onClick(v);
        }
    }
}
