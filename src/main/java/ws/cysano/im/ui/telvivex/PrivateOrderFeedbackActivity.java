/*
 * Lets the user pick one of four preset feedback reasons for a phone order and send it by email.
 * Each option tap clears all four icons and label styles, then marks the tapped one and stores its
 * string in question. Only the fourth option sets customInput and makes the text field focusable.
 * sendFeedbackEmail then builds the message body from either the typed text or the stored
 * question.
 */
package ws.cysano.im.ui.telvivex;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CallLauncher;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

public class PrivateOrderFeedbackActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the text of the last picked option. It stays empty until an option is tapped, so
	 * sending before any pick mails an empty body.
	 */
	public String question = "";
	public EditText feedbackEdit;
	public ImageView q1Icon, q2Icon, q3Icon, q4Icon;
	public TextView q1Text, q2Text, q3Text, q4Text;
	/**
	 * True only while the fourth option is the current pick. resetOptions clears it on every
	 * option tap, and then the fourth option sets it again.
	 */
	public boolean customInput = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_private_order_feedback);
		setTitleText(getString(R.string.phone_order_feedback_title));
		
		initViews();
	}
	
	public final void initViews() {
		q1Icon = (ImageView) findViewById(R.id.order_feedback_q1_iv);
		q2Icon = (ImageView) findViewById(R.id.order_feedback_q2_iv);
		q3Icon = (ImageView) findViewById(R.id.order_feedback_q3_iv);
		q4Icon = (ImageView) findViewById(R.id.order_feedback_q4_iv);
		
		feedbackEdit = (EditText) findViewById(R.id.phone_feedback_edittext);
		
		q1Text = (TextView) findViewById(R.id.q1_tv);
		q2Text = (TextView) findViewById(R.id.q2_tv);
		q3Text = (TextView) findViewById(R.id.q3_tv);
		q4Text = (TextView) findViewById(R.id.q4_tv);
		
		// The field starts non-focusable, so nothing can be typed until the fourth option is
		// chosen.
		setFeedbackEditEnabled(false);
	}
	
	public final void setBoldText(TextView tv) {
		tv.setTypeface(null, Typeface.BOLD);
	}
	
	/**
	 * Works with resetOptions: together they undo the previous pick before the new one is marked
	 * bold.
	 */
	public final void resetTextStyles() {
		q1Text.setTypeface(null, Typeface.NORMAL);
		q2Text.setTypeface(null, Typeface.NORMAL);
		q3Text.setTypeface(null, Typeface.NORMAL);
		q4Text.setTypeface(null, Typeface.NORMAL);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_back_rl:
			finish();
			break;
		case R.id.feedback_btn:
			sendFeedbackEmail();
			break;
		case R.id.q1_ll:
			// Everything is reset before the new pick is marked, so exactly one icon and one label
			// show as selected.
			resetOptions();
			resetTextStyles();
			q1Icon.setBackgroundResource(R.drawable.green_choose_selected_new);
			setBoldText(q1Text);
			question = getString(R.string.phone_order_feedback_q1);
			setFeedbackEditEnabled(false);
			break;
		case R.id.q2_ll:
			resetOptions();
			resetTextStyles();
			q2Icon.setBackgroundResource(R.drawable.green_choose_selected_new);
			setBoldText(q2Text);
			question = getString(R.string.phone_order_feedback_q2);
			setFeedbackEditEnabled(false);
			break;
		case R.id.q3_ll:
			resetOptions();
			resetTextStyles();
			q3Icon.setBackgroundResource(R.drawable.green_choose_selected_new);
			setBoldText(q3Text);
			question = getString(R.string.phone_order_feedback_q3);
			setFeedbackEditEnabled(false);
			break;
		case R.id.q4_ll:
			resetOptions();
			resetTextStyles();
			q4Icon.setBackgroundResource(R.drawable.green_choose_selected_new);
			setBoldText(q4Text);
			question = getString(R.string.phone_order_feedback_q4);
			// Set after resetOptions, which would otherwise clear it straight away.
			customInput = true;
			setFeedbackEditEnabled(true);
			break;
		default:
			break;
		}
	}
	

	public final void resetOptions() {
		q1Icon.setBackgroundResource(R.drawable.cysano_select_no);
		q2Icon.setBackgroundResource(R.drawable.cysano_select_no);
		q3Icon.setBackgroundResource(R.drawable.cysano_select_no);
		q4Icon.setBackgroundResource(R.drawable.cysano_select_no);
		customInput = false;
	}
	
	/**
	 * Toggling focusability blocks or allows typing, and text already typed is kept when the field
	 * is disabled. The null check skips the change if the field was not found in the layout.
	 */
	public final void setFeedbackEditEnabled(boolean enable) {
		if (feedbackEdit != null) {
			if (enable) {
				feedbackEdit.setFocusableInTouchMode(true);
				feedbackEdit.setFocusable(true);
			} else {
				feedbackEdit.setFocusableInTouchMode(false);
				feedbackEdit.setFocusable(false);
			}
		}
	}
	
	public final void sendFeedbackEmail() {
		StringBuffer sb = new StringBuffer();
		String subject = getString(R.string.phone_order_feedback_title);
		String content = "";
		// With the fourth option, the body is that option's label, a colon and space, then the
		// typed text; typing "late" gives label + ": late". Otherwise the body is only the stored
		// question.
		if (customInput) {
			sb.append(getString(R.string.phone_order_feedback_q4)).append(": ").append(feedbackEdit.getText().toString());
			content = sb.toString();
			CallLauncher.sendEmail(new String[]{"support@mail.example"}, subject, content, this);
		} else {
			CallLauncher.sendEmail(new String[]{"support@mail.example"}, subject, question, this);
		}
		
	}
}
