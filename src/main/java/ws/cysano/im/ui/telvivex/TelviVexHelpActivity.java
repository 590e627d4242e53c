/*
 * Help screen with two tabs, SMS and call, that share one area. showSmsHelp swaps which help
 * layout is visible and changes the tab background and the two tab text colours. smsSelected
 * records the current tab so repeat taps on it do nothing. A red dot on the call tab follows the
 * CALL_HELP_UNREAD preference and is cleared, in the preference too, the first time the call tab
 * is tapped.
 */
package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvivex.db.PrefKeys;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

public class TelviVexHelpActivity extends BaseActivity implements View.OnClickListener {
	public boolean smsSelected;
	public LinearLayout helpTextLayout;
	public LinearLayout smsHelpLayout;
	public LinearLayout callHelpLayout;
	public TextView smsButton;
	public TextView callButton;
	public ImageView unreadCallRedPoint;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.private_number_help_layout);
		setTitleText(getString(R.string.Key_6652_private_number_help));
		
		// Views are looked up before showSmsHelp below uses them. The SMS tab is the one shown
		// first.
		initViews();
		bindClickListeners();
		
		smsSelected = true;
		showSmsHelp(true);
	}
	
	public final void bindClickListeners() {
		// Looks up the same two ids as smsButton and callButton in initViews.
		TextView smsBtn = (TextView) findViewById(R.id.private_number_help_sms_btn);
		TextView callBtn = (TextView) findViewById(R.id.private_number_help_call_btn);
		smsBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
	}

	public final void showSmsHelp(boolean sms) {
		if (sms) {
			smsHelpLayout.setVisibility(View.VISIBLE);
			callHelpLayout.setVisibility(View.GONE);
			helpTextLayout.setBackgroundResource(R.drawable.private_number_help_sms_btn);
			smsButton.setTextColor(getResources().getColor(R.color.white));
			callButton.setTextColor(getResources().getColor(R.color.text_light_blue));
		} else {
			smsHelpLayout.setVisibility(View.GONE);
			callHelpLayout.setVisibility(View.VISIBLE);
			helpTextLayout.setBackgroundResource(R.drawable.private_number_help_call_btn);
			smsButton.setTextColor(getResources().getColor(R.color.text_light_blue));
			callButton.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	public final void initViews() {
		helpTextLayout = (LinearLayout) findViewById(R.id.private_number_help_txt_layout);
		smsHelpLayout = (LinearLayout) findViewById(R.id.private_number_sms_help);
		callHelpLayout = (LinearLayout) findViewById(R.id.private_number_call_help);
		smsButton = (TextView) findViewById(R.id.private_number_help_sms_btn);
		callButton = (TextView) findViewById(R.id.private_number_help_call_btn);
		unreadCallRedPoint = (ImageView) findViewById(R.id.unread_call_red_point);
		// The dot's visibility is read from the stored preference each time the screen is created.
		if (PrefKeys.getBoolean(PrefKeys.CALL_HELP_UNREAD, TelviVexHelpActivity.this)) {
			unreadCallRedPoint.setVisibility(View.VISIBLE);
		} else {
			unreadCallRedPoint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.private_number_help_sms_btn:
			// A tap on the tab that is already active is ignored, so nothing is redrawn.
			if (!smsSelected) {
				smsSelected = true;
				showSmsHelp(true);
			}
			break;
		case R.id.private_number_help_call_btn:
			if (PrefKeys.getBoolean(PrefKeys.CALL_HELP_UNREAD, TelviVexHelpActivity.this)) {
				// The preference is written back as false, so the dot stays hidden on later
				// visits.
				PrefKeys.putBoolean(PrefKeys.CALL_HELP_UNREAD, false, TelviVexHelpActivity.this);
				unreadCallRedPoint.setVisibility(View.GONE);
			}
			if (smsSelected) {
				smsSelected = false;
				showSmsHelp(false);
			}
			break;
		case R.id.common_title_back_rl:
			finish();
			break;
		
		default:
			break;
		}
	}
}
