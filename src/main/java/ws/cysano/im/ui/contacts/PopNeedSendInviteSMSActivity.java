package ws.cysano.im.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** Asks whether to invite the new contacts by text; "WhichBtn" 1 answers yes, 0 no. */
public class PopNeedSendInviteSMSActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_need_send_invite_sms);
        findViewById(R.id.pop_invite_sms_yes_btn).setOnClickListener(this);
        findViewById(R.id.pop_invite_sms_no_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK, new Intent().putExtra("WhichBtn", v.getId() == R.id.pop_invite_sms_yes_btn ? 1 : 0));
        finish();
    }
}
