/*
 * Lets the user choose how blocked calls to one private number are handled: voicemail (blockMode
 * 0) or reject (blockMode 1), with a check image beside the current choice. onCreate loads the
 * PhoneBean for the "phone_number" extra, and taps edit that bean in memory. Choosing voicemail
 * while voicemail is off uploads that setting at once. The back button writes the forwarding
 * settings to the table and finishes. A BlockCallReceiver built with this activity hears
 * SET_PRIVATE_NUMBER_PARAM only while resumed.
 */
package ws.cysano.im.ui.privatenumber;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import lib.app.core.service.settings.DefaultPhoneSettingUploader;
import lib.app.core.service.settings.PhoneSettingUploader;
import lib.app.core.ui.privatenumber.BlockCallReceiver;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;

public class PrivateBlockCallActivity extends BasePrivateActivity implements View.OnClickListener  {
    public PhoneBean pBean;
    public PhoneSettingUploader blockCallManager;
    public ImageView voicemailImageView;
    public ImageView rejectImageView;


    public BroadcastReceiver blockCallReceiver = new BlockCallReceiver(this);

    /**
     * Static accessor for the bean this activity is editing.
     */
    public static PhoneBean getPhoneBean(PrivateBlockCallActivity activity) {
        return activity.pBean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back_rl:
                // Only this button persists; a mode picked by tapping reaches the table only
                // through this save.
                TelviVexTable.updateForwardingSettings(String.valueOf(AppSession.getInstance().getUserId()), pBean);
                finish();
                break;
            case R.id.private_block_call_reject_relativelayout:
                voicemailImageView.setVisibility(View.GONE);
                rejectImageView.setVisibility(View.VISIBLE);
                pBean.blockMode = 1;
                break;
            case R.id.private_block_call_voicemail_relativelayout:
                voicemailImageView.setVisibility(View.VISIBLE);
                rejectImageView.setVisibility(View.GONE);
                pBean.blockMode = 0;
                // Uploads only when useVoicemail was not already 1, so repeat taps send nothing,
                // and choosing reject uploads nothing.
                if (pBean.useVoicemail != 1) {
                    pBean.useVoicemail = 1;
                    blockCallManager.upload(1, pBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.private_block_call);
        this.setTitleText(getString(R.string.private_refuse_way));
        findViews();
        loadBlockState();
    }

    private void loadBlockState(){
        String phoneNumber = this.getIntent().getStringExtra("phone_number");
        // The number must have a row for the current user, because blockMode is read from the
        // result straight away; any nonzero mode shows reject.
        pBean = TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneNumber);
        blockCallManager = new DefaultPhoneSettingUploader();

        if (pBean.blockMode  == 0) {
            voicemailImageView.setVisibility(View.VISIBLE);
            rejectImageView.setVisibility(View.GONE);
        } else {
            voicemailImageView.setVisibility(View.GONE);
            rejectImageView.setVisibility(View.VISIBLE);
        }
    }

    public final void findViews(){
        voicemailImageView = (ImageView) findViewById(R.id.private_block_call_voicemail_imageview);
        rejectImageView = (ImageView) findViewById(R.id.private_block_call_reject_imageview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause so the calls stay paired; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerReceiver(blockCallReceiver, new IntentFilter("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM"));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(blockCallReceiver);
    }

}
