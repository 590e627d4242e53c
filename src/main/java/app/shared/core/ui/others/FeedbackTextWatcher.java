package app.shared.core.ui.others;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import ws.cysano.im.ui.others.FeedbackActivity;

/** The send button shows and takes taps only while the feedback holds some text. */
public class FeedbackTextWatcher implements TextWatcher {
    private final FeedbackActivity activity;

    public FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasText = FeedbackActivity.getFeedbackEdit(activity).getText().toString().trim().length() > 0;
        RelativeLayout send = FeedbackActivity.getTitleRightLayout(activity);
        send.setVisibility(hasText ? View.VISIBLE : View.GONE);
        send.setEnabled(hasText);
        send.setClickable(hasText);
    }
}
